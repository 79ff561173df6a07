/*
 * onCreate reads the playlist, wires the list's taps and calls loadSongs. loadSongs asks ApiClient
 * for the playlist's songs by playlistId and, on success, hands them to showSongs, which replaces
 * the songs field and shows one title per row. Taps use the row position as an index into songs,
 * so songs and the adapter must change together. loadSongs and showSongs are protected, so a
 * subclass may override them.
 */
package com.obteno.music.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obteno.music.R;
import com.obteno.music.api.ApiClient;
import com.obteno.music.api.callbacks.PlaylistDetailsCallback;
import com.obteno.music.backend.PM;
import com.obteno.music.backend.models.Playlist;
import com.obteno.music.backend.models.Song;

import java.util.ArrayList;

/**
 * The songs of the API playlist in PM.getVisiblePlaylist(): a tap plays one with the playlist as
 * the queue, a long press opens its menu.
 */
public class ListActivity extends AppCompatActivity {
    protected Playlist playlist;
    protected ArrayList<Song> songs = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Read once; a null result would throw on getName below.
        playlist = PM.getVisiblePlaylist();
        setTitle(playlist.getName());
        list = findViewById(R.id.list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Passes the same list that backs the rows, so the tapped position and the queue
            // match.
            PM.setPlaylist(playlist, songs);
            PM.playSong(songs.get(position));
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            PM.showMenuForSong(this, view, songs.get(position), false);
            return true;
        });
        loadSongs();
    }

    protected void loadSongs() {
        ApiClient.getPlaylistDetails(playlist.getPlaylistId(), new PlaylistDetailsCallback() {
            @Override
            public void onResult(String message, ArrayList<Song> songs) {
                showSongs(songs);
            }

            @Override
            public void onError(String err) {
                // On failure only a toast shows; the list keeps whatever it showed before, empty
                // at first.
                Toast.makeText(ListActivity.this, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showSongs(ArrayList<Song> songs) {
        // Assigned before the adapter is set, so a tap never indexes a list older than the rows on
        // screen.
        this.songs = songs;
        ArrayList<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        // A new adapter each time, built over a titles list in the same order as songs.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is passed on so PM.resumePendingSave gets it after the base class has
        // handled the result.
        PM.resumePendingSave(this, requestCode);
    }
}
