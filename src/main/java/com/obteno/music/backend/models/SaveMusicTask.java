package com.obteno.music.backend.models;

import android.net.Uri;

public class SaveMusicTask extends SaveTask {

    public SaveMusicTask(String yid, String title) {
        super(TaskType.MP3, yid, title);
    }

    /**
     * The title is taken from the file name of the URL once it is set.
     */
    public SaveMusicTask(String yid) {
        this(yid, null);
    }

    @Override
    public SaveTask setUrl(String url) {
        if (title == null) {
            title = Uri.parse(url).getLastPathSegment();
        }
        return super.setUrl(url);
    }
}
