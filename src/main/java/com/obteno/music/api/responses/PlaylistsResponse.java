/*
 * Reply listing playlists: success flag, message, and the playlists nested under content, read as
 * content.playlists.
 */
package com.obteno.music.api.responses;

import com.obteno.music.backend.models.Playlist;

import java.util.ArrayList;

public class PlaylistsResponse {
    public boolean success;
    public String message;
    public Content content;

    public static class Content {
        public ArrayList<Playlist> playlists;
    }
}
