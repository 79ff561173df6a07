/*
 * Reply for one video: success flag, message, then channel, title, duration and art.
 */
package com.obteno.music.api.responses;

public class DetailsResponse {
    public boolean success;
    public String message;
    public Content content;

    public static class Content {
        public String channelTitle, title, duration, artLow, artHigh;
    }
}
