/*
 * Receives a message with the list of playlists, or an error string on failure.
 */
package com.obteno.music.api.callbacks;

import com.obteno.music.backend.models.Playlist;

import java.util.ArrayList;

public interface PlaylistsCallback {
    void onResult(String message, ArrayList<Playlist> playlists);

    void onError(String err);
}
