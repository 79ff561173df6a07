/*
 * Receives a message with the raw download options, each an id and label, or an error.
 */
package com.obteno.music.api.callbacks;

import com.obteno.music.api.responses.DownloadDataRespone;

import java.util.ArrayList;

public interface DownloadDataCallback {
    void onResult(String message, ArrayList<DownloadDataRespone.RawDownloadOption> options);

    void onError(String err);
}
