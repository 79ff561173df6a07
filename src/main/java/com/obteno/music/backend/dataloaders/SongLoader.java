/*
 * Static helpers that change MediaStore's external audio table directly: renameSong sets the TITLE
 * of the row with the given _id, and deleteSong removes that row. Both pass the id as a selection
 * argument, so an unknown id changes nothing.
 */
package com.obteno.music.backend.dataloaders;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

public class SongLoader {

    public static void renameSong(Context context, String title, long audioId) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(audioId)});
    }

    public static void deleteSong(Context context, long audioId) {
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(audioId)});
    }
}
