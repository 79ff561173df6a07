/*
 * Plays a YouTube video in an embedded page inside a dialog, with JavaScript on so the player
 * runs. setVideo must be called first, since its id forms the embed URL.
 */
package com.obteno.music.ui.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VideoDialog {
    private final Activity activity;
    private String yid;

    public VideoDialog(Activity activity) {
        this.activity = activity;
    }

    public VideoDialog setVideo(String yid) {
        this.yid = yid;
        return this;
    }

    public void show() {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps link loads inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.youtube.com/embed/" + yid);
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setNegativeButton("Kapat", null)
                // Destroying the page stops the video.
                .setOnDismissListener(d -> webView.destroy())
                .show();
    }
}
