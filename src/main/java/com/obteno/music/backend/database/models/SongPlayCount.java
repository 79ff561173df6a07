/*
 * One play-count row: row id, song id and count. The one-argument constructor starts count at 1
 * and leaves id 0 for a row not yet stored.
 */
package com.obteno.music.backend.database.models;

public class SongPlayCount {
    private long id;
    private final long songId;
    private int count = 1;

    public SongPlayCount(long songId) {
        this.songId = songId;
    }

    public SongPlayCount(long id, long songId, int count) {
        this.id = id;
        this.songId = songId;
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public long getSongId() {
        return songId;
    }

    public int getCount() {
        return count;
    }
}
