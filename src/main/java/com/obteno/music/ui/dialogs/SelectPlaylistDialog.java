/*
 * Lists the device's playlists by name and hands the picked one to the listener.
 */
package com.obteno.music.ui.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.obteno.music.backend.dataloaders.PlaylistLoader;
import com.obteno.music.backend.models.Playlist;

import java.util.ArrayList;

public class SelectPlaylistDialog {
    public interface SelectPlaylistDialogListener {
        void onSelected(Playlist playlist);
    }

    private final Activity activity;
    private final SelectPlaylistDialogListener listener;
    private String title;

    public SelectPlaylistDialog(Activity activity, SelectPlaylistDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public SelectPlaylistDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        // Loaded on the calling thread each time show runs, so the list is current.
        ArrayList<Playlist> playlists = PlaylistLoader.getPlaylists(activity);
        // Names share indexes with playlists, so which selects the same playlist; with none, only
        // cancel remains.
        String[] names = new String[playlists.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playlists.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, (d, which) -> listener.onSelected(playlists.get(which)))
                .setNegativeButton("İptal", null)
                .show();
    }
}
