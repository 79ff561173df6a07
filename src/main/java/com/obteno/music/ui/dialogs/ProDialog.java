/*
 * Shows the pro package held in Config and, on the positive button, opens its link with a view
 * intent. The package is read at show time and used right away, so it must be non-null when show
 * is called.
 */
package com.obteno.music.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.obteno.music.Config;
import com.obteno.music.backend.models.ProPackage;

public class ProDialog {
    private final Activity activity;

    public ProDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        ProPackage pro = Config.getProPackage();
        new AlertDialog.Builder(activity)
                .setTitle(pro.getTitle())
                .setMessage(pro.getContent())
                .setPositiveButton("İncele", (d, w) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pro.getLink()))))
                .setNegativeButton("Kapat", null)
                .show();
    }
}
