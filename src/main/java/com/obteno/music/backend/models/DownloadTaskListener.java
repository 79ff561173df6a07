/*
 * Receives the current list of save tasks, and each task whose status or progress changes.
 */
package com.obteno.music.backend.models;

import java.util.ArrayList;

public interface DownloadTaskListener {
    void getCurrentTasks(ArrayList<SaveTask> tasks);

    void onTaskStatusChanged(SaveTask task);

    void onTaskProgressChanged(SaveTask task);
}
