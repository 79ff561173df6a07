/*
 * Reply of the download route: success flag, message, and content.urls, a list of options that
 * each pair an id with a label.
 */
package com.obteno.music.api.responses;

import java.util.ArrayList;

public class DownloadDataRespone {
    public boolean success;
    public String message;
    public Content content;

    public static class Content {
        public ArrayList<RawDownloadOption> urls;
    }

    public static class RawDownloadOption {
        public String id;
        public String label;
    }
}
