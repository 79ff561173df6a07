package com.obteno.music.backend.models;

/**
 * A song from the API (remote, played through its YouTube id) or from MediaStore (local, played
 * from its file). A local song's YouTube id is its MediaStore id as text.
 */
public class Song {
    private long id;
    private long dataId;
    private String youtubeId;
    private String title;
    private String dataUrl;
    private String duration;
    private boolean local;

    public Song() {
    }

    public Song(long id, long dataId, String title, String dataUrl) {
        this.id = id;
        this.dataId = dataId;
        this.youtubeId = String.valueOf(dataId);
        this.title = title;
        this.dataUrl = dataUrl;
        this.local = true;
    }

    public long getId() {
        return id;
    }

    public long getDataId() {
        return dataId;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public Song setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Song setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isRemote() {
        return !local;
    }
}
