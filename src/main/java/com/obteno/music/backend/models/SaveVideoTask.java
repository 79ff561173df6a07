/*
 * An MP4 task whose URL is fixed on creation: API base URL + video/<yid>/<formatId>, e.g.
 * video/abc/f1.
 */
package com.obteno.music.backend.models;

import com.obteno.music.Config;

public class SaveVideoTask extends SaveTask {

    public SaveVideoTask(String yid, String title, String formatId) {
        super(TaskType.MP4, yid, title);
        setUrl(Config.API_BASE_URL + "video/" + yid + "/" + formatId);
    }
}
