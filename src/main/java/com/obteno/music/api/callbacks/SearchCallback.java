/*
 * Receives the answered query with its songs, or an error through enError.
 */
package com.obteno.music.api.callbacks;

import com.obteno.music.backend.models.Song;

import java.util.ArrayList;

public interface SearchCallback {
    void onResult(String message, String query, ArrayList<Song> songs);

    void enError(String err);
}
