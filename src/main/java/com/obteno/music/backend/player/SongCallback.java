/*
 * Subscriber interface for playback and library events; implementers must handle every method. In
 * SongManager, updatePlayState gets 1 once a prepared song starts and 2 on pause,
 * currentSeekBarPosition gets the player position in milliseconds about once a second while
 * playing, and the index given to playCurrent or playNext is the song's queue position, or -1 when
 * playCurrent's song is not in the queue.
 */
package com.obteno.music.backend.player;

import com.obteno.music.backend.models.Playlist;
import com.obteno.music.backend.models.Song;
import com.obteno.music.backend.utils.SongDownloadStatus;
import com.obteno.music.backend.utils.SongLoadingStatus;

/**
 * Player and library events that SongManager and PM send to their subscribers.
 */
public interface SongCallback {
    void updatePlayState(int state);

    void playSongComplete();

    void currentSeekBarPosition(int progress);

    void playCurrent(int index, Song currentSong);

    void playNext(int index, Song nextSong);

    void playPrevious(int index, Song prevSong);

    void publishProgress(SongLoadingStatus status, Song song);

    void onSongDownloadStatus(SongDownloadStatus status, String id);

    void onSongDownloadProgress(String id, int progress);

    void onSongDeleted(Song song, boolean viaSystem);

    void onSongDeletedFromPlaylist(Song song, Playlist playlist, boolean viaSystem);

    void onSongAddedToPlaylist(Song song, Playlist playlist, boolean viaSystem);

    void onSongRenamed(Song song, boolean viaSystem);

    void onPlaylistRenamed(Playlist playlist, boolean viaSystem);

    void onPlaylistChanged(Playlist playlist);

    void onPlaylistRemoved(Playlist playlist, boolean viaSystem);

    void onError(String err);

    void onPlayerStop();
}
