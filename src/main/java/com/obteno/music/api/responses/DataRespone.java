package com.obteno.music.api.responses;

/**
 * The converter's answer: the file to fetch and the song's length.
 */
public class DataRespone {
    public String link;
    public String length;
}
