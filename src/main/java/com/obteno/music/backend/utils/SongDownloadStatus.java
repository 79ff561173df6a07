/*
 * Status type for SongCallback.onSongDownloadStatus; it declares no constants.
 */
package com.obteno.music.backend.utils;

public enum SongDownloadStatus {
}
