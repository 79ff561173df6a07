/*
 * Tests PM's player in a started app. Before each test the player is stopped and a Rec subscriber
 * is added, which logs every callback as a string such as "current -1 Gül Bahçesi" or "state 1",
 * so tests can assert on the order and count of events. A remote song gets a files/<id>.mp3 URL on
 * the stub server before it plays. Every source lasts 3000 ms under ShadowMediaPlayer, and failing
 * adds an error to one URL. Play time only advances while the main looper idles for a duration, so
 * tests reach a song's end with idleFor or waitPlaying. playCount reads the stored counts through
 * a DatabaseTask.
 */
package com.obteno.music;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.obteno.music.backend.PM;
import com.obteno.music.backend.database.models.SongPlayCount;
import com.obteno.music.backend.models.Playlist;
import com.obteno.music.backend.models.Song;
import com.obteno.music.backend.player.SongCallback;
import com.obteno.music.backend.tasks.DatabaseTask;
import com.obteno.music.backend.utils.SongDownloadStatus;
import com.obteno.music.backend.utils.SongLoadingStatus;
import com.obteno.music.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

public class PlaybackTest extends AppTest {
    /**
     * Stub song ids. D is the song that fails conversion in the converter-failure test.
     */
    private static final String A = "a1b2c3d4e5f", B = "b2c3d4e5f6g", C = "c3d4e5f6g7h", D = "d4e5f6g7h8i";
    private final Rec rec = new Rec();

    @Before
    public void startPlayer() {
        startApp();
        // The player is stopped before the subscription, so events from that stop are not
        // recorded.
        PM.stopPlayer();
        PM.subscribe(rec);
    }

    @After
    public void stopPlayer() {
        PM.unsubscribe(rec);
        PM.stopPlayer();
    }

    @Test
    public void remoteSongPlaysItsConvertedStreamOnceEvenIfItsResultComesTwice() {
        Song song = remote(A, "Gül Bahçesi");
        PM.playSong(song);
        waitFor(PM.getManager()::isPlaying);
        assertEquals(server.baseUrl() + "files/" + A + ".mp3", song.getDataUrl());
        // The first three events are the click, "current" with index -1 (the song is outside any
        // queue), and state 1.
        assertEquals(asList("CLICKED Gül Bahçesi", "current -1 Gül Bahçesi", "state 1"), rec.got.subList(0, 3));
        Song again = remote(A, "Gül Bahçesi");
        PM.playSong(again);
        waitFor(() -> again.getDataUrl() != null);
        // A second Song object with the same id gets its URL again, but "current" is reported only
        // once and the first object stays current.
        assertEquals(1, count("current -1 Gül Bahçesi"));
        assertSame(song, PM.getManager().getCurrentAudio());
        assertTrue(PM.getManager().isPlaying());
    }

    @Test
    public void localSongPlaysAndItsPlayCountIsInsertedThenIncremented() {
        Song song = local(1, "Yerel Şarkı"), other = local(2, "Öteki Şarkı");
        PM.playSong(song);
        waitFor(() -> PM.getManager().isPlaying() && playCount(song) == 1);
        // Playing the current song again leaves its count at 1. Only after another song is played
        // in between does the next play raise it to 2.
        PM.playSong(song);
        PM.playSong(other);
        waitFor(() -> playCount(other) == 1);
        assertEquals(1, playCount(song));
        PM.playSong(song);
        waitFor(() -> playCount(song) == 2);
        assertSame(song, PM.getManager().getCurrentAudio());
    }

    @Test
    public void pauseHoldsTheSongAndStopClearsQueueAndCurrentSong() {
        Song song = remote(A, "Gül Bahçesi");
        PM.setPlaylist(new Playlist(1, "Pop Hitleri"), list(song));
        PM.playSong(song);
        waitFor(PM.getManager()::isPlaying);
        PM.pauseSong();
        assertFalse(PM.getManager().isPlaying());
        // Pausing reports state 2.
        assertEquals("state 2", rec.got.get(rec.got.size() - 1));
        rec.got.clear();
        PM.stopPlayer();
        // Stopping reports "playlist null" and state 0. It clears the current song, the playlist
        // and the queue, and removes the notification.
        assertTrue(rec.got.containsAll(asList("playlist null", "state 0")));
        assertNull(PM.getManager().getCurrentAudio());
        assertFalse(PM.isPlaylist());
        assertTrue(PM.getManager().getMediaList().isEmpty());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void atTheEndOfASongTheNextOfTheQueuePlays() {
        PM.setPlaylist(new Playlist(1, "Pop Hitleri"), list(remote(A, "Gül Bahçesi"), remote(B, "İstanbul Geceleri")));
        assertTrue(PM.isPlaylist());
        assertEquals("Pop Hitleri", PM.getPlaylistName());
        PM.playSong(PM.getManager().getMediaList().get(0));
        waitFor(PM.getManager()::isPlaying);
        // Idling 3 s of looper time reaches the end of the first 3000 ms song, and index 1
        // follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> PM.getManager().isPlaying() && PM.getManager().getCurrentAudio().getYoutubeId().equals(B));
        assertTrue(rec.got.containsAll(asList("playlist Pop Hitleri", "complete", "next 1 İstanbul Geceleri", "current 1 İstanbul Geceleri")));
        // Clearing the playlist without stopping sends no "playlist null" event. Once the second
        // song ends, two "complete" events in all, nothing follows, so the player stops.
        PM.clearPlaylistsWithoutStop();
        assertFalse(PM.isPlaylist());
        assertEquals("", PM.getPlaylistName());
        assertFalse(rec.got.contains("playlist null"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, count("complete"));
        assertEquals(1, count("next 1 İstanbul Geceleri"));
        assertFalse(PM.getManager().isPlaying());
    }

    @Test
    public void aFailingRemoteSongIsRetriedFourTimesThenTheNextPlays() {
        // With the error at 1 ms, A fails each time. Five "current 0" events mean the first try
        // plus four retries, and then B plays with a toast.
        failing(server.baseUrl() + "files/" + A + ".mp3");
        PM.setPlaylist(new Playlist(1, "Pop Hitleri"), list(remote(A, "Gül Bahçesi"), remote(B, "İstanbul Geceleri")));
        PM.playSong(PM.getManager().getMediaList().get(0));
        waitPlaying(() -> PM.getManager().isPlaying() && PM.getManager().getCurrentAudio().getYoutubeId().equals(B));
        assertEquals(5, count("current 0 Gül Bahçesi"));
        assertEquals("Bu şarkı şu an çalınamıyor. Bir sonraki şarkıya geçiliyor.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongTheConverterFailsIsRetriedFourTimesThenThePreviousPlays() {
        PM.setPlaylist(new Playlist(2, "Yavaş Şarkılar"), list(remote(C, "Yağmur Sonrası"), remote(D, "Sessiz Şehir")));
        // D at index 1 fails conversion five times, the first try plus four retries, and then the
        // previous song C plays.
        PM.playSong(PM.getManager().getMediaList().get(1));
        waitPlaying(() -> PM.getManager().isPlaying() && PM.getManager().getCurrentAudio().getYoutubeId().equals(C));
        assertEquals(5, count("CLICKED Sessiz Şehir"));
        assertEquals("Bu şarkı şu an çalınamıyor. Bir önceki şarkıya geçiliyor.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingLocalSongIsSkippedAtOnceAndAloneItStopsThePlayer() {
        Song song = local(3, "Bozuk Şarkı");
        failing(song.getDataUrl());
        PM.setPlaylist(new Playlist(3, "Yerel"), list(song));
        // A local song gets one try and no retries. As the only song in the queue, its failure
        // stops the player and clears the playlist.
        PM.playSong(song);
        waitPlaying(() -> PM.getManager().getCurrentAudio() == null);
        assertEquals(1, count("current 0 Bozuk Şarkı"));
        assertFalse(PM.isPlaylist());
        assertEquals("Bu şarkı şu an çalınamıyor", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playSongKeepsOnlyTheRetryCountOfTheSongItStarts() {
        failing(server.baseUrl() + "files/" + A + ".mp3");
        PM.playSong(remote(A, "Gül Bahçesi"));
        waitPlaying(() -> count("current -1 Gül Bahçesi") == 2);
        PM.playSong(remote(B, "İstanbul Geceleri"));
        waitFor(PM.getManager()::isPlaying);
        rec.got.clear();
        // A was tried twice, then B played. Starting A again allows it five fresh attempts,
        // counted from the clear, before the player stops with state 0.
        PM.playSong(remote(A, "Gül Bahçesi"));
        waitPlaying(() -> PM.getManager().getCurrentAudio() == null && rec.got.contains("state 0"));
        assertEquals(5, count("current -1 Gül Bahçesi"));
    }

    @Test
    public void subscribersHearThePlayerAndTheNotificationOpensTheApp() {
        Rec other = new Rec();
        PM.subscribe(other);
        PM.playSong(remote(A, "Gül Bahçesi"));
        waitFor(PM.getManager()::isPlaying);
        // Idling 1 s while playing gives time for "position" events.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(rec.got.containsAll(asList("CLICKED Gül Bahçesi", "current -1 Gül Bahçesi", "state 1", "position")));
        PM.unsubscribe(other);
        PM.pauseSong();
        // other heard everything rec heard until it was unsubscribed, so the pause's "state 2" is
        // the only extra entry in rec.
        assertEquals(other.got, rec.got.subList(0, rec.got.size() - 1));
        // The id is upper-cased here and focus still holds, so the id comparison ignores case.
        assertTrue(PM.isSongFocused(remote(A.toUpperCase(), "")));
        assertFalse(PM.isSongFocused(remote(B, "")));
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Gül Bahçesi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static Song remote(String id, String title) {
        return new Song().setYoutubeId(id).setTitle(title);
    }

    private static Song local(long id, String title) {
        // Each id gets its own path, so failing can target a single song's source.
        return new Song(id, 4100 + id, title, "/sdcard/Music/" + id + ".mp3");
    }

    private static ArrayList<Song> list(Song... songs) {
        return new ArrayList<>(asList(songs));
    }

    private static void failing(String url) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // The 3000 ms source gets an error at offset 1 ms. It is registered for that exact URL, so
        // other sources still play.
        info.scheduleErrorAtOffset(1, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
    }

    /** Waits while songs play on: the player's clock moves only as the looper idles for a time. */
    private static void waitPlaying(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check moves 50 ms of looper time, so songs keep playing and failing between
            // checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private int count(String event) {
        return Collections.frequency(rec.got, event);
    }

    /** Read on the app's database thread, after the writes queued before it. */
    private static int playCount(Song song) {
        // -1 marks the count as not read yet. A song with no stored row reads as 0.
        AtomicInteger count = new AtomicInteger(-1);
        new DatabaseTask<>(dao -> {
            SongPlayCount c = dao.getSongPlayCountBySongID(song.getDataId());
            count.set(c == null ? 0 : c.getCount());
        });
        waitFor(() -> count.get() >= 0);
        return count.get();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A subscriber that writes down what it hears. */
    static class Rec implements SongCallback {
        /**
         * Events in arrival order. Callbacks with an empty body are not logged.
         */
        final List<String> got = new ArrayList<>();
        public void updatePlayState(int state) { got.add("state " + state); }
        public void playSongComplete() { got.add("complete"); }
        public void currentSeekBarPosition(int progress) { got.add("position"); }
        /**
         * The index is -1 when the song is outside any queue.
         */
        public void playCurrent(int index, Song s) { got.add("current " + index + " " + s.getTitle()); }
        public void playNext(int index, Song s) { got.add("next " + index + " " + s.getTitle()); }
        public void playPrevious(int index, Song s) {}
        public void publishProgress(SongLoadingStatus status, Song s) { got.add(status + " " + s.getTitle()); }
        public void onSongDownloadStatus(SongDownloadStatus status, String id) {}
        public void onSongDownloadProgress(String id, int progress) {}
        public void onSongDeleted(Song s, boolean viaSystem) {}
        public void onSongDeletedFromPlaylist(Song s, Playlist p, boolean viaSystem) {}
        public void onSongAddedToPlaylist(Song s, Playlist p, boolean viaSystem) {}
        public void onSongRenamed(Song s, boolean viaSystem) {}
        public void onPlaylistRenamed(Playlist p, boolean viaSystem) {}
        /**
         * A cleared playlist is logged as "playlist null".
         */
        public void onPlaylistChanged(Playlist p) { got.add("playlist " + (p == null ? null : p.getName())); }
        public void onPlaylistRemoved(Playlist p, boolean viaSystem) {}
        public void onError(String err) {}
        public void onPlayerStop() {}
    }
}
