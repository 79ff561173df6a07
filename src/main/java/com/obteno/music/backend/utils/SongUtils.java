/*
 * MediaStore helpers: addToPlaylist appends audio ids after a playlist's existing members, and
 * shareTrack offers a song's content URI through a share chooser.
 */
package com.obteno.music.backend.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obteno.music.backend.models.Song;

public class SongUtils {

    public static void addToPlaylist(Context context, long[] audioIds, long playlistId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // Counts the current members so the new ones are numbered after them; a null cursor leaves
        // the count at 0.
        int count = 0;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        ContentValues[] values = new ContentValues[audioIds.length];
        for (int i = 0; i < audioIds.length; i++) {
            values[i] = new ContentValues();
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioIds[i]);
            // A playlist with 4 members that gets ids [7, 9] gives them play orders 5 and 6.
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, count + i + 1);
        }
        // One bulkInsert writes all rows; an empty id array inserts nothing.
        context.getContentResolver().bulkInsert(uri, values);
    }

    public static void shareTrack(Context context, Song song) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // The URI is built from dataId, so it only points at a file for local songs whose dataId
        // is a MediaStore audio id.
        intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getDataId()));
        context.startActivity(Intent.createChooser(intent, "Paylaş"));
    }
}
