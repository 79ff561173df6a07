/*
 * Read-only notification content: id, title, body text and art. With no setters or constructor,
 * the fields are filled only when a config reply is converted.
 */
package com.obteno.music.backend.models;

public class BannerNotification {
    private int id;
    private String title;
    private String content;
    private String art;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getArt() {
        return art;
    }
}
