/*
 * Reply of the playlist route: success flag, message, and the playlist's songs under
 * content.songs.
 */
package com.obteno.music.api.responses;

import com.obteno.music.backend.models.Song;

import java.util.ArrayList;

public class PlaylistDetailsResponse {
    public boolean success;
    public String message;
    public Content content;

    public static class Content {
        public ArrayList<Song> songs;
    }
}
