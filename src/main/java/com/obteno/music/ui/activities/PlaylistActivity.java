package com.obteno.music.ui.activities;

import android.view.View;

import com.obteno.music.R;
import com.obteno.music.backend.PM;
import com.obteno.music.backend.dataloaders.PlaylistLoader;

/**
 * The same list for a local playlist: its songs come from MediaStore, and it offers the
 * playlist's menu.
 */
public class PlaylistActivity extends ListActivity {

    @Override
    protected void loadSongs() {
        showSongs(PlaylistLoader.getSongs(this, playlist.getId()));
        View menu = findViewById(R.id.btnMenu);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(v -> PM.showMenuForPlaylist(this, v, playlist, songs, true));
    }
}
