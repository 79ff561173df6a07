/*
 * Lets the user pick how to save a song as MP3: a direct save through PM, an alternative link
 * opened in a web page, or both, depending on setOnlyWebview and Config. The alternative page's
 * download is caught by the WebView and its URL handed to PM, after which the dialog closes.
 * setSong must come before show, which reads the song's title.
 */
package com.obteno.music.ui.dialogs;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obteno.music.Config;
import com.obteno.music.backend.PM;
import com.obteno.music.backend.models.Song;

import java.util.ArrayList;

public class SelectMp3SaveOptionsDialog {
    private static final String SAVE = "Kaydet";
    private static final String ALTERNATIVE = "Alternatif link";

    private final Activity activity;
    private Song song;
    private boolean onlyWebview;

    public SelectMp3SaveOptionsDialog(Activity activity) {
        this.activity = activity;
    }

    public SelectMp3SaveOptionsDialog setSong(Song song) {
        this.song = song;
        return this;
    }

    public SelectMp3SaveOptionsDialog setOnlyWebview(boolean onlyWebview) {
        this.onlyWebview = onlyWebview;
        return this;
    }

    public void show() {
        ArrayList<String> items = new ArrayList<>();
        if (!onlyWebview) {
            items.add(SAVE);
        }
        // Three cases: onlyWebview gives only the alternative; otherwise both when Config shows
        // web views, else only save.
        if (onlyWebview || Config.getShowWebviews()) {
            items.add(ALTERNATIVE);
        }
        String[] array = items.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setTitle(song.getTitle())
                .setItems(array, (d, which) -> {
                    // Compares the label, not the position, because which positions exist depends
                    // on the cases above.
                    if (SAVE.equals(array[which])) {
                        PM.saveThisMusic(activity, song);
                    } else {
                        showWebview();
                    }
                })
                .setNegativeButton("İptal", null)
                .show();
    }

    private void showWebview() {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Created before the download listener so the listener can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(ALTERNATIVE)
                .setView(webView)
                .setNegativeButton("Kapat", null)
                .create();
        // Any download the page starts goes to PM as a bare URL with no song.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            PM.saveThisMusic(activity, null, url);
            dialog.dismiss();
        });
        // Example: for id a1b2c3d4e5f the query becomes
        // ?video=https%3A%2F%2Fwww.youtube.com%2Fwatch%3Fv%3Da1b2c3d4e5f.
        webView.loadUrl(Config.CONVERT_BASE_URL + "?video=" + Uri.encode("https://www.youtube.com/watch?v=" + song.getYoutubeId()));
        dialog.show();
    }
}
