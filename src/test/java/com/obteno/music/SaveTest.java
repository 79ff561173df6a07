/*
 * Robolectric tests that drive saves of songs and videos through PM's static calls and the song
 * menu, then play the device's part by changing the shadowed DownloadManager requests that get
 * enqueued. The DeviceDownloads shadow makes each new request start as pending with an unknown
 * size, and report() later sets its bytes, total and status. A listener registered before each
 * test turns status and progress callbacks into strings in events and keeps the task list. The
 * tests wait on these, on toasts and dialogs, and on PM.isFinishedAll. They take id 0 as the first
 * download they start and id 1 as the second.
 */
package com.obteno.music;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WAKE_LOCK;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_PAUSED;
import static android.app.DownloadManager.STATUS_RUNNING;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obteno.music.backend.PM;
import com.obteno.music.backend.models.DownloadTaskListener;
import com.obteno.music.backend.models.SaveTask;
import com.obteno.music.backend.models.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Saving through DownloadManager; the test plays the device side through its shadow. */
@org.robolectric.annotation.Config(shadows = SaveTest.DeviceDownloads.class)
public class SaveTest extends AppTest {
    /** As on a device, a new download is pending and its size unknown until the test reports on it. */
    @Implements(DownloadManager.class)
    public static class DeviceDownloads extends ShadowDownloadManager {
        /**
         * Runs in place of DownloadManager.enqueue: the pending status and the -1 size go onto the
         * request's shadow before the base shadow stores it and hands out the id, so each request
         * stays pending until report() changes it.
         */
        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
            shadowOf(request).setTotalSize(-1);
            return super.enqueue(request);
        }
    }

    /**
     * Granted in start() so saves can begin at once; the permission test denies these same three,
     * and grant() answers with one result per entry.
     */
    private static final String[] PERMS = {WRITE_EXTERNAL_STORAGE, WAKE_LOCK, READ_EXTERNAL_STORAGE};
    /** The path check refuses this title, so such a save runs the checks before it and ends at once. */
    private static final String REFUSED = "../Videolarım2.mp4";
    /**
     * Entries look like "Gül Bahçesi.mp3 FINISHED" or "Gül Bahçesi.mp3 %50"; a copy-on-write list
     * lets waitFor read a fixed snapshot while callbacks are still adding.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The list last passed to getCurrentTasks; tests compare its size and read its last entry
     * right after a save.
     */
    private ArrayList<SaveTask> tasks;
    /**
     * The activity that menus are shown on and that grant() reports permission results to; it is
     * startApp's activity unless a test swaps in listScreen().
     */
    private Activity screen;
    private final DownloadTaskListener listener = new DownloadTaskListener() {
        public void getCurrentTasks(ArrayList<SaveTask> t) { tasks = t; }
        public void onTaskStatusChanged(SaveTask t) { events.add(t.getTitle() + " " + t.getTaskStatus()); }
        public void onTaskProgressChanged(SaveTask t) { events.add(t.getTitle() + " %" + t.getProgress()); }
    };

    @Before
    public void start() {
        screen = startApp();
        // Saves are allowed from the start; only the permission test takes these back.
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        // Registers the listener whose callbacks fill events and tasks.
        PM.listenDownloads(listener);
    }

    @After
    public void stop() {
        // PM is reached through static calls, so the listener is removed here before the next test
        // registers its own.
        PM.dontListenDownloadsAnymore(listener);
        // Called after every test, including the one that starts a song with PM.playSong.
        PM.stopPlayer();
    }

    @Test
    public void mp3FromSongMenuGoesToMusicFolderWithProgressAndIsCounted() {
        // A folder under the cache dir with a non-ASCII name, set before the menu is used, so the
        // destination checked below has to come from this preference.
        File dir = new File(activity.getCacheDir(), "Müzik");
        prefs().edit().putString(Config.PREFS_DOWNLOAD_MUSIC_DIR, dir.getPath()).commit();
        // Opens the song menu and runs its save-as-MP3 item; pick answers the dialog that follows.
        menu(song("a1b2c3d4e5f", "Gül Bahçesi"), R.id.item_song_save_mp3);
        pick("Kaydet");
        ShadowDownloadManager.ShadowRequest r = shadowOf(request(0));
        // The expected link has the form StubServer's converter answers with for a convertible
        // song: base URL, files/, the id and .mp3.
        assertEquals(server.baseUrl() + "files/a1b2c3d4e5f.mp3", r.getUri().toString());
        // The title is kept as it is, ü and ç included, with .mp3 added, inside the chosen folder.
        assertEquals(new File(dir, "Gül Bahçesi.mp3").getPath(), r.getDestination().getPath());
        assertEquals("Gül Bahçesi.mp3", r.getTitle());
        // 30,000,000 × 100 = 3,000,000,000, above the int limit of 2,147,483,647, while 30,000,000
        // of 60,000,000 is 50 %, the progress event awaited next.
        report(0, STATUS_RUNNING, 30_000_000, 60_000_000); // past 21 MB bytes * 100 overflows an int
        waitFor(() -> events.contains("Gül Bahçesi.mp3 %50"));
        report(0, STATUS_SUCCESSFUL, 60_000_000, 60_000_000);
        waitFor(PM::isFinishedAll);
        waitFor(() -> "\"Gül Bahçesi.mp3\" kaydedildi".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.contains("Gül Bahçesi.mp3 FINISHED"));
        // One finished MP3 save is expected to make this count 1 in the activity's preferences.
        assertEquals(1, prefs().getInt(Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT, 0));
    }

    @Test
    public void mp4FromSongMenuOffersApiFormatsAndSavesPickedOneToVideoFolder() {
        menu(song("a1b2c3d4e5f", "Gül Bahçesi"), R.id.item_song_save_mp4);
        // The format list comes from the API, so the test waits for its dialog before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Two entries are expected, one per format the API gives for this song; pick then taps the
        // 720p one.
        assertEquals(2, list().getCount());
        pick("720p");
        ShadowDownloadManager.ShadowRequest r = shadowOf(request(0));
        // The link goes to the API's video path with the song id and the picked format's id, not
        // to the converter.
        assertEquals(Config.API_BASE_URL + "video/a1b2c3d4e5f/22", r.getUri().toString());
        // No video folder is set here, so the default folder is expected, with the quality in
        // parentheses before .mp4.
        assertEquals(new File(Config.DEFAULT_VIDEO_DIR, "Gül Bahçesi (720p).mp4").getPath(), r.getDestination().getPath());
        // A size of 1 of 1 is enough for the download to count as done.
        report(0, STATUS_SUCCESSFUL, 1, 1);
        waitFor(PM::isFinishedAll);
        assertEquals(1, prefs().getInt(Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT, 0));
    }

    @Test
    public void converterErrorOffersAlternativeLinkWhoseDownloadIsSavedAtOnce() {
        // Saved directly, without the menu; the converter is expected to give no link for this id,
        // so the save ends as ERROR.
        PM.saveThisMusic(activity, song("d4e5f6g7h8i", "Sessiz Şehir"));
        waitFor(() -> events.contains("Sessiz Şehir.mp3 ERROR"));
        assertEquals("Şu anda sunucuya erişmiyor. Alternatif linki deneyin.", ShadowToast.getTextOfLatestToast());
        // The dialog after the error has a single item, the alternative link.
        assertEquals(1, list().getCount());
        pick("Alternatif link");
        // The WebView sits somewhere inside the dialog's window, so webView searches the whole
        // view tree.
        WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The page is expected to open on the converter, with this song's YouTube watch URL as the
        // encoded video parameter.
        assertEquals(Config.CONVERT_BASE_URL + "?video=" + Uri.encode("https://www.youtube.com/watch?v=d4e5f6g7h8i"),
                shadowOf(web).getLastLoadedUrl());
        String url = server.baseUrl() + "files/a1b2c3d4e5f.mp3";
        // Acts as the page starting a download: the WebView's DownloadListener gets the link with
        // type audio/mpeg and length 0.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "audio/mpeg", 0);
        ShadowDownloadManager.ShadowRequest r = shadowOf(request(0));
        assertEquals(url, r.getUri().toString());
        // This time the title is the file name at the end of the link, not the song title.
        assertEquals("a1b2c3d4e5f.mp3", r.getTitle());
        report(0, STATUS_SUCCESSFUL, 1, 1);
        waitFor(PM::isFinishedAll);
    }

    @Test
    public void aSaveAPlayCancelsFailsAndAQueuedOneStartsWhenTheRunningOneEnds() {
        // A save is started and then a song is played; the test waits for the save to end as
        // ERROR, so playing is expected to stop it.
        PM.saveThisMusic(activity, song("c3d4e5f6g7h", "Yağmur Sonrası"));
        PM.playSong(song("e5f6g7h8i9j", "Kaybolan Yıllar"));
        waitFor(() -> events.contains("Yağmur Sonrası.mp3 ERROR"));
        // With nothing running, the video save becomes id 0 and the MP3 save after it has to wait.
        PM.saveThisVideo(activity, "a1b2c3d4e5f", "Gül Bahçesi (360p).mp4", "18");
        PM.saveThisMusic(activity, song("b2c3d4e5f6g", "İstanbul Geceleri"));
        // The second save is queued rather than started, which the toast and the single request
        // show.
        waitFor(() -> "Sıraya eklendi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dm().getRequestCount());
        assertFalse(PM.isFinishedAll());
        // Removing id 0, the video, is expected to end it and start the queued MP3 save as id 1.
        activity.getSystemService(DownloadManager.class).remove(0); // cancelled from the system
        assertEquals("İstanbul Geceleri.mp3", shadowOf(request(1)).getTitle());
        // The queue is not finished while id 1 is still pending.
        assertFalse(PM.isFinishedAll());
        report(1, STATUS_SUCCESSFUL, 1, 1);
        waitFor(PM::isFinishedAll);
    }

    @Test
    public void pausedOrFailedDownloadIsErrorOffersAlternativeLinkForMp3AndMovesOn() {
        // The MP3 save becomes id 0 and the video is queued behind it.
        PM.saveThisMusic(activity, song("c3d4e5f6g7h", "Yağmur Sonrası"));
        PM.saveThisVideo(activity, "e5f6g7h8i9j", "Kaybolan Yıllar (360p).mp4", "18");
        // A paused download is expected to count as an error, like a failed one.
        report(0, STATUS_PAUSED, 0, 1);
        // request(1) inside report waits until the video is enqueued, which the queue holds back
        // until id 0 has ended through the pause above, so these two reports keep this order.
        report(1, STATUS_FAILED, 0, 1);
        waitFor(() -> PM.isFinishedAll() && events.contains("Kaybolan Yıllar (360p).mp4 ERROR"));
        assertTrue(events.contains("Yağmur Sonrası.mp3 ERROR"));
        assertEquals("İndirme başarısız oldu", ShadowToast.getTextOfLatestToast());
        // Both ended downloads are expected to be gone from the DownloadManager.
        assertEquals(0, dm().getRequestCount());
        // Only one dialog is shown, for the MP3; the failed video offers no alternative link.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Alternatif link", list().getItemAtPosition(0));
    }

    @Test
    public void titleLeavingTheFolderIsErrorWithoutDownload() {
        // No waitFor here: the refused title is expected to mark the task ERROR before
        // saveThisVideo returns.
        PM.saveThisVideo(activity, "a1b2c3d4e5f", REFUSED, "18");
        assertEquals(SaveTask.TaskStatus.ERROR, tasks.get(tasks.size() - 1).getTaskStatus());
        assertEquals(0, dm().getRequestCount());
        assertTrue(PM.isFinishedAll());
    }

    @Test
    public void everyFifthSaveShowsProDialogAndRestartsTheCount() {
        // The counter after save i is i % 5: 1, 2, 3, 4 and then 0 on the fifth, the only save
        // that shows a dialog.
        for (int i = 1; i <= 5; i++) {
            PM.saveThisVideo(activity, "a1b2c3d4e5f", REFUSED, "18");
            // The default of -1 makes a missing key fail instead of passing as 0.
            assertEquals(i % 5, prefs().getLong(Config.PREFS_DOWNLOAD_COUNT, -1));
            assertEquals(i == 5, ShadowDialog.getLatestDialog() != null);
        }
        // The dialog from the fifth save is the Pro offer, its message taken from the served Pro
        // package.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(Config.getProPackage().getContent(), message.getText().toString());
    }

    @Test
    public void freeDownloadsAreSpentBeforeTheInterstitialShows() {
        // Config holds this flag statically, so it is set here and turned off again at the end.
        Config.setInterstitialAdVisible(true);
        // One free download is left before this save.
        prefs().edit().putLong(Config.PREFS_FREE_DOWNLOAD_COUNT, 1).commit();
        PM.saveThisVideo(activity, "a1b2c3d4e5f", REFUSED, "18");
        // The save uses up the free download, so the count drops to 0 and the ad is only loaded,
        // not shown.
        assertEquals(0, prefs().getLong(Config.PREFS_FREE_DOWNLOAD_COUNT, -1));
        assertTrue(activity.downloadInterstitialAd.isLoaded());
        PM.saveThisVideo(activity, "a1b2c3d4e5f", REFUSED, "18");
        // With the ad class used in these tests, show() clears isLoaded, so false means the second
        // save, with no free download left, showed the ad.
        assertFalse(activity.downloadInterstitialAd.isLoaded());
        Config.setInterstitialAdVisible(false);
    }

    @Test
    public void homeOpensSocialLinksAndProAndItsWifiOnlySettingHoldsSavesFromLists() {
        String opened = "";
        // Each social button should start a VIEW intent for its page; the action and address of
        // each are joined and compared as one string.
        for (int id : new int[]{R.id.btnFacebook, R.id.btnInstagram, R.id.btnYoutube}) {
            activity.findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            opened += intent.getAction() + " " + intent.getData() + ",";
        }
        // %1$s repeats the one ACTION_VIEW argument in all three entries.
        assertEquals(String.format("%1$s https://www.facebook.com/obtenomusic,%1$s https://www.instagram.com/obtenomusic,"
                + "%1$s https://www.youtube.com/obtenomusic,", Intent.ACTION_VIEW), opened);
        activity.findViewById(R.id.Pro).performClick();
        assertEquals("Reklamsız dinleyin.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The settings button opens a list dialog, where downloading only over Wi-Fi is turned on.
        activity.findViewById(R.id.btnConfig).performClick();
        pick("Sadece Wi-Fi ile indir");
        // With that setting on, a save from a list screen is expected to add no task until the
        // dialog it shows is confirmed.
        int before = tasks.size();
        PM.saveThisVideo(listScreen(), "a1b2c3d4e5f", REFUSED, "18");
        assertEquals(before, tasks.size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button lets the held save go on, and one task is added.
        waitFor(() -> tasks.size() == before + 1);
    }

    @Test
    public void withoutPermissionTheSaveIsKeptUntilGrantedThenResumedOnTheScreenThatAsked() {
        Song song = song("a1b2c3d4e5f", "Gül Bahçesi");
        // The save starts from a list screen, so the permission request and grant() go to that
        // screen.
        screen = listScreen();
        shadowOf(activity.getApplication()).denyPermissions(PERMS);
        // Without permission no save dialog opens; the three permissions are requested on the
        // screen that opened the menu instead.
        menu(song, R.id.item_song_save_mp3);
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(PERMS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Once they are granted, the kept MP3 save resumes and its Kaydet dialog comes up.
        grant();
        assertEquals("Kaydet", list().getItemAtPosition(0));
        // pendingType is expected back at -1 after the kept save has resumed.
        assertEquals(-1, PM.get().pendingType);
        // Permission is taken away again for the video save, which still shows its format list
        // from the API.
        shadowOf(activity.getApplication()).denyPermissions(PERMS);
        menu(song, R.id.item_song_save_mp4);
        // Two dialogs: the Kaydet one still open from before, and the new format list.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        pick("360p");
        // Picking a format without permission enqueues nothing; the choice is kept and enqueued by
        // the next grant.
        assertEquals(0, dm().getRequestCount());
        grant();
        assertEquals("Gül Bahçesi (360p).mp4", shadowOf(request(0)).getTitle());
        report(0, STATUS_SUCCESSFUL, 1, 1);
        waitFor(PM::isFinishedAll);
    }

    /**
     * The shadow grants the permissions before the result is delivered, so checks made while
     * handling it pass; 0 is PackageManager.PERMISSION_GRANTED for each of the three.
     */
    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        screen.onRequestPermissionsResult(PM.PERMISSION_REQUEST_CODE, PERMS, new int[]{0, 0, 0});
    }

    /**
     * Only the YouTube id and the title are set.
     */
    private static Song song(String yid, String title) {
        return new Song().setYoutubeId(yid).setTitle(title);
    }

    /**
     * The activity's own preferences, where the tests set the music folder and read the save
     * counters.
     */
    private SharedPreferences prefs() {
        return activity.getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * Shows the song menu on the current screen, anchored on its content view, then runs the item
     * as if tapped on the popup just shown.
     */
    private void menu(Song song, int item) {
        PM.showMenuForSong(screen, screen.findViewById(android.R.id.content), song, true);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    /**
     * The latest dialog must be an AlertDialog, or the cast throws.
     */
    private static ListView list() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Taps the item of the dialog on top. */
    private static void pick(String label) {
        ListView list = list();
        // Every item whose text equals the label is clicked, with its position as the id; nothing
        // happens if none matches.
        for (int i = 0; i < list.getCount(); i++) if (label.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
    }

    /**
     * Depth-first search from v that returns the first WebView it meets, or null when the tree has
     * none; a view that is not a group ends the loop at once.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The shadow of the activity's DownloadManager, whose stored requests the tests count and look
     * up.
     */
    private ShadowDownloadManager dm() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Waits until PM enqueues download id. */
    private DownloadManager.Request request(long id) {
        // Returns only after the save has been enqueued, so it can be called right after a save
        // call whose download starts later.
        waitFor(() -> dm().getRequest(id) != null);
        return dm().getRequest(id);
    }

    /** The device's side: PM reads this on its next poll. */
    private void report(long id, int status, long bytes, long total) {
        ShadowDownloadManager.ShadowRequest r = shadowOf(request(id));
        r.setBytesSoFar(bytes);
        r.setTotalSize(total);
        r.setStatus(status);
    }
}
