/*
 * Fetches the MP4 download options for a video id and lists their labels; picking one hands that
 * raw option to the listener. The dialog opens only after the answer arrives, and an error shows a
 * toast instead. setId must come before show, since the request is keyed by the id.
 */
package com.obteno.music.ui.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.obteno.music.api.ApiClient;
import com.obteno.music.api.callbacks.DownloadDataCallback;
import com.obteno.music.api.responses.DownloadDataRespone;

import java.util.ArrayList;

public class SelectMp4SaveOptionsDialog {
    public interface SelectMp4SaveOptionsDialogListener {
        void onSelected(DownloadDataRespone.RawDownloadOption option);
    }

    private final Activity activity;
    private final SelectMp4SaveOptionsDialogListener listener;
    private String title;
    private String yid;

    public SelectMp4SaveOptionsDialog(Activity activity, SelectMp4SaveOptionsDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public SelectMp4SaveOptionsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SelectMp4SaveOptionsDialog setId(String yid) {
        this.yid = yid;
        return this;
    }

    public void show() {
        ApiClient.getDownloadData(yid, new DownloadDataCallback() {
            @Override
            public void onResult(String message, ArrayList<DownloadDataRespone.RawDownloadOption> options) {
                // Labels line up with options by index, so the pick maps straight back; an empty
                // list gives a dialog with only the cancel button.
                String[] labels = new String[options.size()];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = options.get(i).label;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setItems(labels, (d, which) -> listener.onSelected(options.get(which)))
                        .setNegativeButton("İptal", null)
                        .show();
            }

            @Override
            public void onError(String err) {
                Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
