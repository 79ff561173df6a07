/*
 * Asks a yes-or-no question and calls the listener only when the confirm button is pressed; cancel
 * and dismissal do nothing. The setters return the dialog itself, so a caller chains them before
 * show.
 */
package com.obteno.music.ui.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class AreYouSureDialog {
    public interface AreYouSureDialogListener {
        void onConfirmed();
    }

    private final Activity activity;
    private final AreYouSureDialogListener listener;
    private String title;
    /**
     * Confirm label unless setButton replaces it.
     */
    private String button = "Evet";

    public AreYouSureDialog(Activity activity, AreYouSureDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public AreYouSureDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public AreYouSureDialog setButton(String button) {
        this.button = button;
        return this;
    }

    public void show() {
        // The question goes in the message: an AppCompat title is cut to one line.
        new AlertDialog.Builder(activity)
                .setMessage(title)
                .setPositiveButton(button, (d, w) -> listener.onConfirmed())
                .setNegativeButton("İptal", null)
                .show();
    }
}
