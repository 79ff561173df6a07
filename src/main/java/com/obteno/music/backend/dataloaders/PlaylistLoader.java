/*
 * Static helpers over MediaStore's external audio playlists, each going through the context's
 * ContentResolver: rename or delete a playlist by id, list every playlist sorted by name, and list
 * one playlist's members in play order. The two readers turn cursor rows into Playlist and Song
 * objects and return an empty list when the query yields no cursor.
 */
package com.obteno.music.backend.dataloaders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obteno.music.backend.models.Playlist;
import com.obteno.music.backend.models.Song;

import java.util.ArrayList;

public class PlaylistLoader {

    public static void renamePlaylist(Context context, String name, long id) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // The id goes in as a selection argument to "_id=?"; as _id is the key, at most one
        // playlist changes, and an unknown id changes nothing.
        context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(id)});
    }

    public static void deletePlaylist(Context context, long id) {
        context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(id)});
    }

    public static ArrayList<Playlist> getPlaylists(Context context) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        // The projection order makes column 0 the id and column 1 the name; rows come sorted by
        // NAME.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME);
        // A null cursor means the query could not run; an empty list is returned instead of
        // failing.
        if (cursor == null) {
            return playlists;
        }
        while (cursor.moveToNext()) {
            playlists.add(new Playlist(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        return playlists;
    }

    public static ArrayList<Song> getSongs(Context context, long playlistId) {
        ArrayList<Song> songs = new ArrayList<>();
        // The members URI is specific to this playlist; PLAY_ORDER sorting gives the songs in the
        // playlist's order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.TITLE, MediaStore.Audio.Playlists.Members.DATA},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            // Column 0, AUDIO_ID, is passed as both id and dataId, so the Song's YouTube id
            // becomes that audio id as text, which makes it a share and queue key. Column 1 is the
            // title and column 2, the file path, becomes dataUrl.
            songs.add(new Song(cursor.getLong(0), cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return songs;
    }
}
