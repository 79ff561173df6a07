/*
 * Read-only offer data from the config: title, content, image and link strings plus an integer
 * interval. It has no setters, so the fields come filled from the converted reply.
 */
package com.obteno.music.backend.models;

public class ProPackage {
    private String title;
    private String content;
    private String image;
    private String link;
    private int interval;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public int getInterval() {
        return interval;
    }
}
