/*
 * SQLiteOpenHelper over one table of play counts, each row an auto id, a song id and a count.
 * getSongPlayCountBySongID finds a row by song id, insert adds a row, and updateSongPlayCount sets
 * the count of a row by its row id, so updating needs the id that a read returned.
 */
package com.obteno.music.backend.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obteno.music.Config;
import com.obteno.music.backend.database.models.SongPlayCount;

/**
 * The app's database: how often each song was played.
 */
public class AppDao extends SQLiteOpenHelper {

    public AppDao(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onCreate only when the database file does not
        // exist yet.
        super(context, Config.DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // song_id is not unique, so inserting twice for one song leaves two rows.
        db.execSQL("CREATE TABLE " + Config.TABLE_SONG_PLAY_COUNT
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, song_id INTEGER NOT NULL, count INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SongPlayCount getSongPlayCountBySongID(long songId) {
        // try-with-resources closes the cursor even when reading throws.
        try (Cursor c = getReadableDatabase().query(Config.TABLE_SONG_PLAY_COUNT, new String[]{"id", "count"},
                "song_id = ?", new String[]{String.valueOf(songId)}, null, null, null)) {
            // Columns follow the projection: 0 is id, 1 is count. With no row for this song the
            // result is null; with several rows it is the first the cursor yields.
            return c.moveToFirst() ? new SongPlayCount(c.getLong(0), songId, c.getInt(1)) : null;
        }
    }

    public void insert(SongPlayCount songPlayCount) {
        ContentValues values = new ContentValues();
        values.put("song_id", songPlayCount.getSongId());
        values.put("count", songPlayCount.getCount());
        getWritableDatabase().insert(Config.TABLE_SONG_PLAY_COUNT, null, values);
    }

    public void updateSongPlayCount(long id, int count) {
        ContentValues values = new ContentValues();
        values.put("count", count);
        // Matches on the row id, not the song id, so a song id passed here would hit the wrong row
        // or none.
        getWritableDatabase().update(Config.TABLE_SONG_PLAY_COUNT, values, "id = ?", new String[]{String.valueOf(id)});
    }
}
