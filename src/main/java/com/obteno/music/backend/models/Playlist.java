package com.obteno.music.backend.models;

/**
 * A MediaStore playlist (offline, by its id) or an API playlist (by its playlistId).
 */
public class Playlist {
    private long id;
    private String playlistId;
    private String name;

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOfflinePlaylist() {
        return playlistId == null;
    }
}
