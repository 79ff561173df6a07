/*
 * Loading stage sent with a song to SongCallback.publishProgress; CLICKED is its only value.
 */
package com.obteno.music.backend.utils;

public enum SongLoadingStatus {
    CLICKED
}
