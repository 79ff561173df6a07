/*
 * Drives PM's song and playlist popup menus inside a started app and checks their effects in three
 * places: the media store, the SongManager queue and current song, and a SongCallback proxy. start
 * registers a provider under the "media" authority that answers queries from the media map,
 * returns 1 for every update and delete, and null for inserts. The shadow resolver store records
 * each insert, update and delete statement so tests can inspect them. The press and answer helpers
 * fire a menu item or dialog button, then idle the main looper so the posted work runs before the
 * assertions. stop unsubscribes, stops the player and turns off music player mode, because PM and
 * SongManager are reached statically and keep their state across tests.
 */
package com.obteno.music;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obteno.music.backend.PM;
import com.obteno.music.backend.dataloaders.PlaylistLoader;
import com.obteno.music.backend.models.Playlist;
import com.obteno.music.backend.models.Song;
import com.obteno.music.backend.player.SongCallback;
import com.obteno.music.backend.player.SongManager;
import com.obteno.music.ui.activities.PlaylistActivity;
import com.obteno.music.ui.activities.SongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MenuTest extends AppTest {
    /**
     * Maps a content URI to the cursor the fake provider returns for it. A URI that is not in the
     * map gives a null cursor.
     */
    private final HashMap<Uri, Cursor> media = new HashMap<>();
    /**
     * Names of the SongCallback methods the proxy received, in the order they arrived.
     */
    private final ArrayList<String> heard = new ArrayList<>();
    /**
     * equals is answered by identity. Every other method appends its name to heard and returns
     * null.
     */
    private final SongCallback ear = (SongCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{SongCallback.class}, (p, m, a) -> m.getName().equals("equals") ? p == a[0] : heard.add(m.getName()) ? null : null);
    /**
     * A remote song carries only a YouTube id.
     */
    private final Song remote = new Song().setYoutubeId("a1b2c3d4e5f");
    /**
     * The playlist menu is always shown for this object, with id 7. The rename test checks that
     * this same object's name changes.
     */
    private final Playlist list = new Playlist(7, "Favoriler");
    private ShadowContentResolver store;

    @Before
    public void start() {
        // MediaStore URIs use the "media" authority, so the app's media queries and writes reach
        // this provider.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return media.get(u); }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 1; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        });
        // store shadows the started activity's resolver, so it sees the statements the app issues
        // through that resolver.
        store = shadowOf(startApp().getContentResolver());
        PM.subscribe(ear);
    }

    @After
    public void stop() {
        PM.unsubscribe(ear);
        PM.stopPlayer();
        Config.setMusicPlayerMode(false);
    }

    /**
     * The tests read the second constructor argument back as the media id. local(5) renames with
     * selection argument "5", and local(42) is shared as ".../42".
     */
    private Song local(long id, String title) {
        return new Song(0, id, title, "/" + id);
    }

    private ArrayList<Song> songs(Song... songs) {
        return new ArrayList<>(Arrays.asList(songs));
    }

    private ArrayList<Song> queue() {
        return SongManager.getInstance().getMediaList();
    }

    private Song current() {
        return SongManager.getInstance().getCurrentAudio();
    }

    /**
     * PM builds the popup, and the shadow's latest popup is taken to be the one just shown.
     */
    private PopupMenu menu(Song song) {
        PM.showMenuForSong(activity, activity.findViewById(R.id.container), song, false);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void press(Song song, int item) {
        press(menu(song), item);
    }

    private void press(ArrayList<Song> songs, int item) {
        PM.showMenuForPlaylist(activity, activity.findViewById(R.id.container), list, songs, false);
        press(ShadowPopupMenu.getLatestPopupMenu(), item);
    }

    /**
     * The listener is called directly with the item found by id. The idle is needed so the work it
     * posts, such as showing a dialog, happens before the test reads it.
     */
    private void press(PopupMenu popup, int item) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Visible titles are joined, each followed by a comma, e.g. "Çal,Paylaş,". That is why the
     * expected strings end in a comma.
     */
    private String shown(PopupMenu popup) {
        String out = "";
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) out += menu.getItem(i).getTitle() + ",";
        return out;
    }

    /**
     * This cast only works when the latest dialog is a support AlertDialog.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first child of the dialog's custom frame. That is the EditText, WebView or
     * AutoCompleteTextView a menu action placed there.
     */
    private View custom() {
        return ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0);
    }

    /**
     * getNextStartedActivity consumes the intent, so each started screen can be built only once.
     */
    private <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, and the inner
     * intent is what is returned.
     */
    private Intent shared() {
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void media(Uri uri, String... rows) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "_data"});
        // A limit of -1 keeps trailing empty fields. "7,Favoriler," splits to
        // {"7","Favoriler",""}, which fills all three columns.
        for (String row : rows) cursor.addRow(row.split(",", -1));
        media.put(uri, cursor);
    }

    private String updated(String column) {
        // Only the first update counts. It yields the new value and the first selection argument,
        // e.g. "Yeni 5".
        var update = store.getUpdateStatements().get(0);
        return update.getContentValues().getAsString(column) + " " + update.getSelectionArgs()[0];
    }

    private void remove(Song song) {
        press(song, R.id.item_song_remove);
        answer(BUTTON_POSITIVE);
    }

    private void rename(String old, String text) {
        EditText input = (EditText) custom();
        assertEquals(old, input.getText().toString());
        input.setText(text);
        answer(BUTTON_POSITIVE);
    }

    @Test
    public void songMenuHidesItemsByOriginAndMode() {
        // A remote song offers play, share, watch and three save items. A local one offers rename,
        // add to playlist and delete instead. Music player mode cuts the remote menu down to play
        // and share.
        assertEquals("Çal,Paylaş,İzle,Kaydet,MP3 olarak kaydet,MP4 olarak kaydet,", shown(menu(remote)));
        assertEquals("Çal,Yeniden adlandır,Çalma listesine ekle,Paylaş,Sil,", shown(menu(local(3, "Yerel"))));
        Config.setMusicPlayerMode(true);
        assertEquals("Çal,Paylaş,", shown(menu(remote)));
    }

    @Test
    public void playAsksForTheSong() {
        press(remote, R.id.item_song_play);
        waitFor(() -> current() == remote);
    }

    @Test
    public void renameSongReachesEveryCopy() {
        // The menu's song, the queued copy and the playing copy are three separate objects with id
        // 5, and the rename must update all of them.
        Song song = local(5, "Eski");
        PM.setPlaylist(list, songs(local(4, "Önce"), local(5, "Eski")));
        PM.playSong(local(5, "Eski"));
        press(song, R.id.item_song_rename);
        rename("Eski", "Yeni");
        assertEquals("Yeni 5", updated(Media.TITLE));
        assertEquals("Yeni", song.getTitle());
        assertEquals("Yeni", queue().get(1).getTitle());
        assertEquals("Yeni", current().getTitle());
        assertTrue(heard.contains("onSongRenamed"));

        press(song, R.id.item_song_rename);
        // A blank name adds no update statement, so the count stays at the one from the first
        // rename.
        rename("Yeni", " ");
        assertEquals(1, store.getUpdateStatements().size());
    }

    @Test
    public void addToPlaylistAddsToPickedOne() {
        // Two playlists are served. Picking row 1, "Yolda" with id 8, must insert audio id 42 into
        // the members URI of playlist 8.
        media(Playlists.EXTERNAL_CONTENT_URI, "7,Favoriler,", "8,Yolda,");
        press(local(42, "Yerel"), R.id.item_song_add_playlist);
        ListView names = dialog().getListView();
        assertEquals("Yolda", names.getAdapter().getItem(1));
        names.performItemClick(null, 1, 1);
        var insert = store.getInsertStatements().get(0);
        assertEquals(Playlists.Members.getContentUri("external", 8), insert.getUri());
        assertEquals(42L, (long) insert.getBulkContentValues()[0].getAsLong(Playlists.Members.AUDIO_ID));
        assertEquals("Listeye ekleme başarılı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsLinkOrFile() {
        press(remote, R.id.item_song_share);
        // A remote song is shared as its watch link in the text. A local one is shared as a media
        // content URI built from its media id.
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.youtube.com/watch?v=a1b2c3d4e5f"));
        press(local(42, "Yerel"), R.id.item_song_share);
        assertEquals(Media.EXTERNAL_CONTENT_URI + "/42", shared().getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void watchShowsTheVideo() {
        press(remote, R.id.item_song_watch_mp4);
        assertEquals("https://www.youtube.com/embed/a1b2c3d4e5f", shadowOf((WebView) custom()).getLastLoadedUrl());
    }

    @Test
    public void saveOpensSongActivity() {
        press(remote, R.id.item_song_save);
        SongActivity screen = next(SongActivity.class);
        TextView channel = screen.findViewById(R.id.txtChannel);
        waitFor(() -> "Deniz Yıldız".contentEquals(channel.getText()));
        screen.findViewById(R.id.btnMenu).performClick();
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.item_song_save).isVisible());
    }

    @Test
    public void removeSongThenPlaysNextElsePreviousElseStops() throws Exception {
        File file = File.createTempFile("song", ".mp3");
        Song first = local(1, "Bir"), last = local(3, "Üç");
        // The title is longer than 40 characters. The dialog quotes its first 40, "Çok uzun bir
        // şarkı adı, kırk karakteri a", and then "...".
        Song song = new Song(1, 2, "Çok uzun bir şarkı adı, kırk karakteri aşıyor!", file.getPath());
        PM.setPlaylist(list, songs(first, song, last));
        PM.playSong(song);
        press(song, R.id.item_song_remove);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("\"Çok uzun bir şarkı adı, kırk karakteri a...\""));
        // Cancelling must leave both the media row and the file untouched.
        answer(BUTTON_NEGATIVE);
        assertTrue(store.getDeleteStatements().isEmpty());
        assertTrue(file.exists());

        // The delete selects media id "2" and removes the real temp file. Removing the playing
        // middle song moves on to the next one. Removing that last song falls back to the previous
        // one. Removing the only song left leaves nothing current.
        remove(song);
        assertEquals("2", store.getDeleteStatements().get(0).getSelectionArgs()[0]);
        assertFalse(file.exists());
        assertTrue(heard.contains("onSongDeleted"));
        assertEquals(last, current());
        assertEquals(songs(first, last), queue());
        remove(last);
        assertEquals(first, current());
        remove(first);
        assertNull(current());
    }

    @Test
    public void detailsOpensPlaylistActivity() {
        // Playlists 7 and 8 hold the same two songs in opposite order. Tapping row 0 of playlist 7
        // plays "Bir", which sits at index 1 in playlist 8. The focus check therefore matches a
        // different Song object at a different position.
        media(Playlists.Members.getContentUri("external", 7), "11,Bir,/a.mp3", "12,İki,/b.mp3");
        media(Playlists.Members.getContentUri("external", 8), "12,İki,/b.mp3", "11,Bir,/a.mp3");
        press(songs(), R.id.item_playlist_details);
        PlaylistActivity screen = next(PlaylistActivity.class);
        ListView songs = screen.findViewById(R.id.list);
        assertEquals("İki", songs.getAdapter().getItem(1));
        songs.performItemClick(null, 0, 0);
        ArrayList<Song> other = PlaylistLoader.getSongs(activity, 8);
        assertTrue(PM.isSongFocused(other.get(1)));
        assertFalse(PM.isSongFocused(other.get(0)));
        screen.findViewById(R.id.btnMenu).performClick();
        assertEquals("Çal,Yeniden adlandır,Sil,", shown(ShadowPopupMenu.getLatestPopupMenu()));
    }

    @Test
    public void playPlaylistQueuesItUnlessCurrent() {
        ArrayList<Song> songs = songs(local(1, "Bir"), local(2, "İki"));
        // The first press queues the list and plays its first song. After song 2 is played
        // directly, a second press leaves song 2 playing.
        press(songs, R.id.item_playlist_play);
        assertEquals(songs, queue());
        assertEquals(songs.get(0), current());
        PM.playSong(songs.get(1));
        press(songs, R.id.item_playlist_play);
        assertEquals(songs.get(1), current());
    }

    @Test
    public void removePlaylistStopsItsPlayback() {
        ArrayList<Song> songs = songs(local(1, "Bir"));
        press(songs, R.id.item_playlist_play);
        press(songs, R.id.item_playlist_remove);
        // Cancelling keeps the playlist row and the current playlist.
        answer(BUTTON_NEGATIVE);
        assertTrue(store.getDeleteStatements().isEmpty());
        assertTrue(PM.isPlaylist());

        press(songs, R.id.item_playlist_remove);
        answer(BUTTON_POSITIVE);
        var delete = store.getDeleteStatements().get(0);
        // The delete's URI plus its selection argument gives the playlists URI followed by "7".
        assertEquals(Playlists.EXTERNAL_CONTENT_URI + "7", delete.getUri() + delete.getSelectionArgs()[0]);
        assertNull(current());
        assertTrue(heard.contains("onPlaylistRemoved"));
        assertEquals("Çalma listesi kaldırıldı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamePlaylistReachesCurrentOne() {
        // A separate Playlist object with id 7 is made current. Renaming through the menu's list
        // must update both that object and the name PM reports.
        PM.setPlaylist(new Playlist(7, "Favoriler"), songs());
        press(songs(), R.id.item_playlist_rename);
        rename("Favoriler", "Yol");
        assertEquals("Yol 7", updated(Playlists.NAME));
        assertEquals("Yol", list.getName());
        assertEquals("Yol", PM.getPlaylistName());
        assertTrue(heard.contains("onPlaylistRenamed"));
    }

    @Test
    public void explorePlaylistOpensListActivity() {
        ListView songs = listScreen().findViewById(R.id.list);
        waitFor(() -> songs.getAdapter() != null);
        // Tapping row 1 queues all three songs of the explore playlist and plays the song with id
        // b2c3d4e5f6g.
        songs.performItemClick(null, 1, 1);
        assertEquals(3, queue().size());
        waitFor(() -> current() != null);
        assertEquals("b2c3d4e5f6g", current().getYoutubeId());
    }

    @Test
    public void exploreSearchOffersTitlesThenListsTheSongsFoundAndPlaysOne() {
        ViewGroup found = explore();
        activity.findViewById(R.id.btnSearch).performClick();
        AutoCompleteTextView input = (AutoCompleteTextView) custom();
        // Typing "gece" brings suggestions, and the first is "İstanbul Geceleri".
        input.setText("gece");
        waitFor(() -> input.getAdapter() != null);
        assertEquals("İstanbul Geceleri", input.getAdapter().getItem(0));
        input.setText("Deniz");
        answer(BUTTON_POSITIVE);
        // The search for "Deniz" replaces the list, which then starts with "Gül Bahçesi". Its
        // second row plays "Yağmur Sonrası".
        waitFor(() -> "Gül Bahçesi".contentEquals(((TextView) found.getChildAt(0)).getText()));
        found.getChildAt(1).performClick();
        waitFor(() -> current() != null && current().getTitle().equals("Yağmur Sonrası"));
        activity.findViewById(R.id.btnSearch).performClick();
        ((EditText) custom()).setText("zzzz");
        answer(BUTTON_POSITIVE);
        waitFor(() -> "Şarkı bulunamadı".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no results shows a toast and leaves the previous two rows in place.
        assertEquals(2, found.getChildCount());
    }
}
