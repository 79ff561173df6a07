/*
 * Receives a message with one playlist's songs, or an error string.
 */
package com.obteno.music.api.callbacks;

import com.obteno.music.backend.models.Song;

import java.util.ArrayList;

public interface PlaylistDetailsCallback {
    void onResult(String message, ArrayList<Song> songs);

    void onError(String err);
}
