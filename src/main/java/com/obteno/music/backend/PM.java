/*
 * Acts as the app-wide singleton that ties the player, the song and playlist popup menus, the save
 * queue and permission handling to the current MainActivity. PM subscribes itself to SongManager
 * in its constructor and relays each player event to the SongCallback list filled by subscribe(),
 * while the static notify* methods send library changes (renames, deletions, playlist changes)
 * straight to the same list. Saves flow checkPrefs → addSaveQueue → handleSave → save: one task at
 * a time is resolved to a URL, handed to DownloadManager and polled by a background thread, which
 * calls handleSave again when the job ends. init() must run before any static method, since nearly
 * all of them go through get(), which returns null until then.
 */
package com.obteno.music.backend;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obteno.music.Config;
import com.obteno.music.R;
import com.obteno.music.api.ApiClient;
import com.obteno.music.api.callbacks.DataCallback;
import com.obteno.music.api.responses.DownloadDataRespone;
import com.obteno.music.backend.database.AppDao;
import com.obteno.music.backend.database.models.SongPlayCount;
import com.obteno.music.backend.dataloaders.PlaylistLoader;
import com.obteno.music.backend.dataloaders.SongLoader;
import com.obteno.music.backend.models.DownloadTaskListener;
import com.obteno.music.backend.models.Playlist;
import com.obteno.music.backend.models.SaveMusicTask;
import com.obteno.music.backend.models.SaveTask;
import com.obteno.music.backend.models.SaveVideoTask;
import com.obteno.music.backend.models.Song;
import com.obteno.music.backend.player.SongCallback;
import com.obteno.music.backend.player.SongManager;
import com.obteno.music.backend.tasks.DatabaseTask;
import com.obteno.music.backend.utils.DatabaseTaskListener;
import com.obteno.music.backend.utils.SongDownloadStatus;
import com.obteno.music.backend.utils.SongLoadingStatus;
import com.obteno.music.backend.utils.SongUtils;
import com.obteno.music.ui.activities.ListActivity;
import com.obteno.music.ui.activities.MainActivity;
import com.obteno.music.ui.activities.PlaylistActivity;
import com.obteno.music.ui.activities.SongActivity;
import com.obteno.music.ui.controllers.FragmentController;
import com.obteno.music.ui.dialogs.AreYouSureDialog;
import com.obteno.music.ui.dialogs.ProDialog;
import com.obteno.music.ui.dialogs.SelectMp3SaveOptionsDialog;
import com.obteno.music.ui.dialogs.SelectMp4SaveOptionsDialog;
import com.obteno.music.ui.dialogs.SelectPlaylistDialog;
import com.obteno.music.ui.dialogs.SingleInputDialog;
import com.obteno.music.ui.dialogs.VideoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements SongCallback so SongManager can report to it; only the player-state callbacks are
 * relayed to subscribers, and the library-change ones are left empty.
 */
public class PM implements SongCallback {
    private static PM instance;
    public MainActivity mainActivity;
    /**
     * Counts failed playback attempts per video id for the retry rule in onError() and in
     * playSong()'s onError; playSong() clears every entry except the one for the song it starts.
     */
    private HashMap<String, Integer> onlineTryMap = new HashMap<>();
    public int pendingTabIndex = 0;
    public Song pendingSong = null;

    /**
     * Playlist whose songs were last handed to SongManager by setPlaylist(); it is null when the
     * queue is not a playlist, which isPlaylist() and getPlaylistName() rely on.
     */
    public Playlist currentPlaylist;

    /**
     * Song and playlist handed to SongActivity, ListActivity and PlaylistActivity through this
     * singleton rather than through intent extras; each is set just before the matching
     * startActivity call.
     */
    public Song visibleSong = null;
    public Playlist visiblePlaylist;

    public long freeDownloadCount = 0;

    /**
     * Kept while the runtime permission request is open, together with pendingSong: pendingType 1
     * means the MP3 options dialog should reopen, 2 means the MP4 save should run with
     * pendingOption, and -1 means nothing is pending; resumePendingSave() reads and resets them.
     */
    public DownloadDataRespone.RawDownloadOption pendingOption = null;
    public int pendingType = -1;

    /**
     * SongManager.init() has to come before getInstance() so that the subscription and the
     * settings below act on the created manager; subscribing PM itself is how player events reach
     * the subcribers list.
     */
    private PM(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        SongManager.init(mainActivity);
        SongManager.getInstance().subscribesCallBack(this);
        getManager().setPlayMultiple(true);
        getManager().setShowPlayerNotification(true);
        // Notification taps reopen MainActivity; set() rebuilds this intent whenever the activity
        // changes.
        getManager().setPendingIntentAct(getNotificationPendingIntent(mainActivity));
        ImageLoaderConfiguration.Builder b = new ImageLoaderConfiguration.Builder(mainActivity.getApplicationContext());
        // The global image loader is initialised once here, with default settings and the
        // application context rather than the activity.
        ImageLoader.getInstance().init(b.build());
    }

    /**
     * Builds the song popup. Which items are visible depends on whether the song is remote, on
     * hideAdd and on player mode, and each action works on the song captured here. v stays
     * selected while the popup is open and is deselected on dismiss.
     */
    public static void showMenuForSong(Activity context, View v, Song song, boolean hideAdd) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.DarkPopupTheme);
        PopupMenu popup = new PopupMenu(ctw, v);
        popup.setOnDismissListener(menu -> v.setSelected(false));
        v.setSelected(true);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_song_play:
                    playSong(song);
                    break;
                case R.id.item_song_rename:
                    // Renaming writes the new title to storage by data id, then patches each
                    // in-memory copy that shows it before telling subscribers: the song object,
                    // its entry in the play queue if it has one, and the current audio when its
                    // video id matches, ignoring case.
                    new SingleInputDialog(context, songName -> {
                        SongLoader.renameSong(context, songName, song.getDataId());
                        song.setTitle(songName);
                        int index = get().getManager().getSongIndexByUniqueId(song);
                        if (index >= 0) {
                            get().getManager().getMediaList().get(index).setTitle(songName);
                        }
                        if (get().getManager().getCurrentAudio() != null && get().getManager().getCurrentAudio().getYoutubeId().equalsIgnoreCase(song.getYoutubeId())) {
                            get().getManager().getCurrentAudio().setTitle(songName);
                        }
                        get().notifySongRenamed(song, true);
                    }).setTitle("Şarkı adını değiştir").setHint(song.getTitle()).setSetHintAsText().show();
                    break;
                case R.id.item_song_add_playlist:
                    new SelectPlaylistDialog(context, playlist -> {
                        // Adds this one song, by data id, to the chosen playlist; the success
                        // toast is shown without checking the result.
                        SongUtils.addToPlaylist(context, new long[]{song.getDataId()}, playlist.getId());
                        Toast.makeText(context, "Listeye ekleme başarılı", Toast.LENGTH_SHORT).show();
                    }).setTitle("Bir çalma listesi seçin").show();
                    break;
                case R.id.item_song_share:
                    // Remote songs are shared as plain text with a watch link built from the video
                    // id, while local songs go through SongUtils.shareTrack.
                    if (song.isRemote()) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "İşte Obteno'den senin için bir şarkı!");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "İşte Obteno'den senin için bir şarkı! \n https://www.youtube.com/watch?v=" + song.getYoutubeId());
                        context.startActivity(Intent.createChooser(shareIntent, "Paylaş"));
                    } else {
                        SongUtils.shareTrack(context, song);
                    }
                    break;
                case R.id.item_song_watch_mp4:
                    new VideoDialog(context).setVideo(song.getYoutubeId()).show();
                    break;
                case R.id.item_song_save:
                    // Opens SongActivity for this song through visibleSong.
                    showSong(context, song);
                    break;
                case R.id.item_song_save_mp3:
                    // Without storage permission, the song is parked in pendingSong with
                    // pendingType 1, and resumePendingSave() reopens the MP3 options dialog once
                    // the user grants access.
                    if (isPermissionsAreNotGranted(context)) {
                        get().pendingType = 1;
                        get().pendingSong = song;
                        askForPermissions(context);
                    } else {
                        new SelectMp3SaveOptionsDialog(context).setSong(song).show();
                    }
                    break;
                case R.id.item_song_save_mp4:
                    // The format is picked first and the permission check runs inside the
                    // callback, so the chosen option can be parked in pendingOption when access is
                    // still missing.
                    new SelectMp4SaveOptionsDialog(context, pendingOption -> {
                        if (isPermissionsAreNotGranted(context)) {
                            get().pendingType = 2;
                            get().pendingOption = pendingOption;
                            get().pendingSong = song;
                            askForPermissions(context);
                        } else {
                            // The file name is title + " (" + label + ").mp4"; for example, a song
                            // titled "Song" with label "L" becomes "Song (L).mp4".
                            saveThisVideo(context, song.getYoutubeId(), song.getTitle() + " (" + pendingOption.label + ").mp4", pendingOption.id);
                        }
                    })
                            .setTitle("Lütfen bir format seçin")
                            .setId(song.getYoutubeId())
                            .show();
                    break;
                case R.id.item_song_remove:
                    String _title = song.getTitle();
                    // For the dialog text, titles longer than 41 characters are cut to their first
                    // 40 plus "..."; a 50-character title shows as 43 characters, and one of
                    // exactly 41 is kept whole.
                    if (_title.length() > 41) {
                        _title = _title.substring(0, 40) + "...";
                    }
                    final String title = _title;
                    new AreYouSureDialog(context, () -> {
                        // Deletes the library entry by data id, then the file at the song's data
                        // path if that file exists; the result of the delete is not checked.
                        SongLoader.deleteSong(context, song.getDataId());
                        // delete music file too
                        File file = new File(song.getDataUrl());
                        if (file.exists()) {
                            file.delete();
                        }

                        get().notifySongDeleted(song, true);
                        // The queue index is taken before any playback change and is used both to
                        // pick a neighbour and to remove the entry.
                        int index = get().getManager().getSongIndexByUniqueId(song);
                        // check if current playing audio is this one
                        if (get().getManager().getCurrentAudio() != null &&
                                !get().getManager().getCurrentAudio().isRemote() &&
                                get().getManager().getCurrentAudio().getDataId() == song.getDataId()) {
                            if (get().getManager().getMediaList().size() > 0) {
                                if (index != -1) {
                                    // When the deleted song is the one playing, the next song is
                                    // preferred, then the previous one; in a queue of 3 with the
                                    // deleted song at index 2, index 1 plays. The deleted entry is
                                    // removed only after the neighbour has been started.
                                    if (index + 1 < get().getManager().getMediaList().size()) {
                                        playSong(get().getManager().getMediaList().get(index + 1));
                                    } else if (index - 1 >= 0) {
                                        playSong(get().getManager().getMediaList().get(index - 1));
                                    } else {
                                        // stopPlayer() empties the queue: nothing is left to remove.
                                        stopPlayer();
                                        return;
                                    }
                                    get().getManager().removeSongAt(index);
                                }
                            } else {
                                // An empty queue leaves nothing to move to, so playback just
                                // stops.
                                stopPlayer();
                            }
                        } else {
                            // A song that is not playing is simply dropped from the queue if it is
                            // in it.
                            if (index != -1) {
                                get().getManager().removeSongAt(index);
                            }
                        }
                    })
                            .setTitle("\"" + title + "\" isimli şarkıyı silmek istediğinize emin misiniz?")
                            .setButton("Evet")
                            .show();
                    break;
            }
            // Returning false reports the click as not consumed; the chosen action has already run
            // above.
            return false;
        });
        popup.inflate(R.menu.menu_song);
        // Remote songs can't be renamed, removed or added to a playlist, and local songs have
        // nothing to save or watch. item_song_remove_playlist is hidden in both branches, so this
        // menu never shows it.
        if (song.isRemote()) {
            popup.getMenu().findItem(R.id.item_song_remove).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_add_playlist).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_remove_playlist).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_rename).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.item_song_save).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_save_mp3).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_save_mp4).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_watch_mp4).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_remove_playlist).setVisible(false);
        }

        // hideAdd hides only item_song_save, the entry that opens SongActivity.
        if (hideAdd) {
            popup.getMenu().findItem(R.id.item_song_save).setVisible(false);
        }


        // Music-player mode hides every save and watch entry, whatever the song type.
        if (Config.isMusicPlayerMode()) {
            popup.getMenu().findItem(R.id.item_song_save).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_save_mp3).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_save_mp4).setVisible(false);
            popup.getMenu().findItem(R.id.item_song_watch_mp4).setVisible(false);
        }

        popup.show();
    }

    /**
     * Builds the playlist popup. songs is the list that gets queued when Play is chosen, and
     * hidePlaylistDetails removes the entry that opens PlaylistActivity.
     */
    public static void showMenuForPlaylist(Activity context, View v, Playlist playlist, ArrayList<Song> songs, boolean hidePlaylistDetails) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.DarkPopupTheme);
        PopupMenu popup = new PopupMenu(ctw, v);
        popup.setOnDismissListener(menu -> v.setSelected(false));
        v.setSelected(true);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_playlist_details:
                    get().visiblePlaylist = playlist;
                    context.startActivity(new Intent(context, PlaylistActivity.class));
                    break;
                case R.id.item_playlist_play:

                    // set playlist and play first song
                    if (get().currentPlaylist == null || get().currentPlaylist.getId() != playlist.getId()) {
                        setPlaylist(playlist, songs);
                        Song song = songs.get(0);
                        playSong(song);
                    }


                    break;
                case R.id.item_playlist_remove:
                    new AreYouSureDialog(context, () -> {
                        PlaylistLoader.deletePlaylist(context, playlist.getId());
                        // The queue is cleared and playback stopped only when the removed playlist
                        // is the current offline one; otherwise the player is left alone.
                        if (get().currentPlaylist != null && get().currentPlaylist.isOfflinePlaylist() && playlist.getId() == get().currentPlaylist.getId()) {
                            clearPlaylist();
                            stopPlayer();
                        }
                        get().notifyPlaylistRemoved(playlist, true);
                        Toast.makeText(context, "Çalma listesi kaldırıldı", Toast.LENGTH_SHORT).show();
                    })
                            .setTitle("\"" + playlist.getName() + "\" isimli çalma listesini silmek istediğinize emin misiniz?")
                            .setButton("Evet")
                            .show();
                    break;
                case R.id.item_playlist_rename:

                    new SingleInputDialog(context, s -> {
                        PlaylistLoader.renamePlaylist(context, s, playlist.getId());
                        playlist.setName(s);
                        // Keeps the current playlist's name in step when it is the same offline
                        // playlist, because it may be a different object from the one just
                        // renamed.
                        if (get().currentPlaylist != null && get().currentPlaylist.isOfflinePlaylist() && playlist.getId() == get().currentPlaylist.getId()) {
                            get().currentPlaylist.setName(playlist.getName());
                        }
                        get().notifyPlaylistRenamed(playlist, true);
                        Toast.makeText(context, "Listenin adı değiştirildi", Toast.LENGTH_SHORT).show();

                    }).setTitle("Liste adını değiştir").setHint(playlist.getName()).setSetHintAsText().show();
                    break;
            }
            return false;
        });

        popup.inflate(R.menu.menu_playlist);

        if (hidePlaylistDetails) {
            popup.getMenu().findItem(R.id.item_playlist_details).setVisible(false);
        }
        popup.show();
    }

    public static boolean isPlaylist() {
        return get().currentPlaylist != null;
    }

    public static String getPlaylistName() {
        return get().currentPlaylist == null ? "" : get().currentPlaylist.getName();
    }

    /**
     * Empties the queue and tells subscribers that the playlist is now null and the play state is
     * 0; clearPlaylistsWithoutStop() does the same clearing without either notification.
     */
    public static void clearPlaylist() {
        get().currentPlaylist = null;
        SongManager.getInstance().clearList();
        get().notifyPlaylistChanged(null);
        get().notifyPlayState(0);
    }

    /**
     * Used by changeSongWithError() right before stopPlayer(), which itself calls clearPlaylist()
     * and sends the notifications.
     */
    public static void clearPlaylistsWithoutStop() {
        get().currentPlaylist = null;
        SongManager.getInstance().clearList();
    }

    /**
     * Replaces the whole queue with songs but starts nothing, so callers follow it with
     * playSong().
     */
    public static void setPlaylist(Playlist playlist, ArrayList<Song> songs) {
        get().currentPlaylist = playlist;
        SongManager.getInstance().setMediaList(songs);
        get().notifyPlaylistChanged(playlist);
    }

    /**
     * Counts saves in preferences and shows the ProDialog each time the count reaches the
     * interval, then restarts the count. With an interval of 5, the stored count goes 1, 2, 3, 4;
     * the fifth save reaches 5, shows the dialog and stores 0.
     */
    private static void checkPro(Activity activity) {
        if (Config.isProEnabled()) {
            SharedPreferences prefs = get().mainActivity.getPreferences(Context.MODE_PRIVATE);
            long download_count = prefs.getLong(Config.PREFS_DOWNLOAD_COUNT, 0);
            download_count++;
            if (download_count >= Config.getProPackageInterval()) {
                download_count = 0;
                // handleSave() can be reached from the polling thread in save(), so the dialog is
                // posted to the UI thread, and a failure to show it is only logged.
                activity.runOnUiThread(() -> {
                    try {
                        new ProDialog(activity).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(Config.PREFS_DOWNLOAD_COUNT, download_count);
            editor.apply();
        }
    }

    /**
     * With rewarded ads on, each stored free download is spent before any interstitial appears: a
     * count of 2 lets two saves pass (2→1→0), and the third shows the ad if it has loaded. With
     * rewarded ads off, the interstitial is shown on each save while it is visible and loaded.
     * Nothing is shown when the ad has not loaded yet.
     */
    private static void checkAds() {
        if (Config.isRewardedAdEnabled()) {
            SharedPreferences prefs = get().mainActivity.getPreferences(Context.MODE_PRIVATE);
            long free_download_count = prefs.getLong(Config.PREFS_FREE_DOWNLOAD_COUNT, 0);
            if (Config.isInterstitialAdVisible()) {
                if (free_download_count > 0) {
                    free_download_count--;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong(Config.PREFS_FREE_DOWNLOAD_COUNT, free_download_count);
                    editor.apply();
                } else {
                    if (get().mainActivity.downloadInterstitialAd.isLoaded()) {
                        get().mainActivity.downloadInterstitialAd.show();
                    }
                }
            }
        } else {
            if (Config.isInterstitialAdVisible()) {
                if (get().mainActivity.downloadInterstitialAd.isLoaded()) {
                    get().mainActivity.downloadInterstitialAd.show();
                }
            }
        }
    }

    /**
     * Runs the save right away unless the wifi-only preference (MainActivity's, set on home) is on
     * and the active network is not wifi. In that case the runnable runs only if the user confirms. If the dialog throws, the
     * save is dropped.
     */
    private static void checkPrefs(Activity activity, Runnable runnable) {
        boolean only_wifi = get().mainActivity.getPreferences(Context.MODE_PRIVATE).getBoolean(Config.PREFS_ONLY_WIFI, false);
        if (only_wifi) {
            if (isWifi(activity)) {
                runnable.run();
            } else {
                // The confirmation is posted to the UI thread and the save runs from its listener
                // only on confirm; declining leaves nothing queued.
                activity.runOnUiThread(() -> {
                    try {
                        new AreYouSureDialog(activity, ConfirmRunnableListener.create(runnable))
                                .setTitle("\"Sadece Wifi üzerinden kaydet\" modu açık. Ayarlar kısmından bunu değiştirebilirsiniz. Yine de kaydetmeye devam etmek istiyor musunuz?")
                                .setButton("Evet, kaydet")
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } else {
            runnable.run();
        }
    }

    /**
     * Queues an MP3 save named after the song title plus ".mp3"; the direct URL is resolved later,
     * in handleSave().
     */
    public static void saveThisMusic(Activity activity, Song song) {
        checkPrefs(activity, () -> {
            SaveMusicTask task = new SaveMusicTask(song.getYoutubeId(), song.getTitle() + ".mp3");
            addSaveQueue(activity, task);
        });
    }

    /**
     * Queues an MP3 save with a URL already known; handleSave() skips the URL lookup only for
     * tasks with no id and a non-empty URL.
     */
    public static void saveThisMusic(Activity activity, String yid, String url) {
        checkPrefs(activity, () -> {
            SaveMusicTask task = new SaveMusicTask(yid);
            task.setUrl(url);
            addSaveQueue(activity, task);
        });
    }

    /**
     * Queues an MP4 save; title becomes the task's title, which save() uses as the file name, and
     * format_id travels with the task.
     */
    public static void saveThisVideo(Activity activity, String yid, String title, String format_id) {
        checkPrefs(activity, () -> {
            SaveVideoTask task = new SaveVideoTask(yid, title, format_id);
            addSaveQueue(activity, task);
        });
    }

    /**
     * Registers a listener once and immediately hands it the whole task list, including finished
     * and failed tasks, so a screen opened mid-download can show the current state; a second call
     * with the same listener does nothing.
     */
    public static void listenDownloads(DownloadTaskListener l) {
        if (!get().downloadTaskListeners.contains(l)) {
            get().downloadTaskListeners.add(l);
            l.getCurrentTasks(get().saveTasks);
        }
    }

    public static void dontListenDownloadsAnymore(DownloadTaskListener l) {
        if (get().downloadTaskListeners.contains(l)) {
            get().downloadTaskListeners.remove(l);
        }
    }

    /**
     * Appends the task and tries to start it. This method and handleSave() both lock on the PM
     * class, so a task added while another is running only triggers the queued toast and waits for
     * that save to finish.
     */
    private static synchronized void addSaveQueue(Activity activity, SaveTask task) {
        get().saveTasks.add(task);
        handleSave(activity);
    }


    /**
     * True from the moment a task is picked until its save ends in success, failure, cancellation
     * or an exception. It keeps saves strictly one at a time and makes isFinishedAll() return
     * false.
     */
    public boolean isDownloading = false;
    private ArrayList<DownloadTaskListener> downloadTaskListeners = new ArrayList<>();
    /**
     * Every task queued in this session, in order; notifySaveTask() and notifySaveProgress()
     * replace tasks in place, and nothing in this class removes them.
     */
    private ArrayList<SaveTask> saveTasks = new ArrayList<>();

    /**
     * Finds the queued task with the same unique id and stores newTask in its place; when
     * isUiHandling is set, it also reports the task to every download listener on the UI thread. A
     * task not in the list is ignored. Passing false still updates the list, so a later
     * listenDownloads() sees the change, but no listener is told.
     */
    private static void notifySaveTask(Activity activity, SaveTask newTask, boolean isUiHandling) {
        int index = -1;
        for (int i = 0; i < get().saveTasks.size(); i++) {
            if (get().saveTasks.get(i).getUniqueID() == newTask.getUniqueID()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            get().saveTasks.set(index, newTask);
            if (isUiHandling) {
                int finalIndex = index;
                activity.runOnUiThread(() -> {
                    for (DownloadTaskListener l : get().downloadTaskListeners) {
                        l.onTaskStatusChanged(get().saveTasks.get(finalIndex));
                    }
                });
            }
        }
    }

    /**
     * True only when no save is running and no task is still PENDING; an empty queue counts as
     * finished.
     */
    public static boolean isFinishedAll() {
        if (get().isDownloading) {
            return false;
        }
        int activeLength = 0;
        for (int i = 0; i < get().saveTasks.size(); i++) {
            if (get().saveTasks.get(i).getTaskStatus() == SaveTask.TaskStatus.PENDING) {
                activeLength++;
            }
        }
        return activeLength == 0;
    }

    /**
     * Uses the same lookup and replacement as notifySaveTask(), but listeners receive
     * onTaskProgressChanged instead of a status change.
     */
    private static void notifySaveProgress(Activity activity, SaveTask newTask, boolean isUiHandling) {
        int index = -1;
        for (int i = 0; i < get().saveTasks.size(); i++) {
            if (get().saveTasks.get(i).getUniqueID() == newTask.getUniqueID()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            get().saveTasks.set(index, newTask);
            if (isUiHandling) {
                int finalIndex = index;
                activity.runOnUiThread(() -> {
                    for (DownloadTaskListener l : get().downloadTaskListeners) {
                        l.onTaskProgressChanged(get().saveTasks.get(finalIndex));
                    }
                });
            }
        }
    }

    /**
     * Starts the next save if none is running; otherwise it only shows the queued toast. The loop
     * keeps the last PENDING task it meets, so the most recently queued pending task starts first:
     * with A, B and C pending in that order, C runs next.
     */
    private static synchronized void handleSave(Activity activity) {
        if (!get().isDownloading) {
            SaveTask newSaveTask = null;
            for (SaveTask task : get().saveTasks) {
                if (task.getTaskStatus() == SaveTask.TaskStatus.PENDING) {
                    newSaveTask = task;
                }
            }
            if (newSaveTask != null) {
                // MP3 tasks need a direct URL first. A task with no id but a non-empty URL is
                // saved straight away; any other MP3 task asks ApiClient for the URL and saves
                // from onResult. MP4 tasks go to save() as they are.
                if (newSaveTask.getTaskType() == SaveTask.TaskType.MP3) {
                    get().isDownloading = true;
                    if (newSaveTask.getYid() == null && newSaveTask.getUrl() != null && newSaveTask.getUrl().length() > 0) {
                        checkPro(activity);
                        checkAds();
                        save(activity, newSaveTask);

                    } else {
                        SaveTask finalNewSaveTask = newSaveTask;
                        ApiClient.getData(newSaveTask.getYid(), new DataCallback() {
                            /**
                             * A later converter call (a play, say) cancelled this one: the task
                             * fails quietly and the next one starts.
                             */
                            @Override
                            public void onCancel() {
                                notifySaveTask(activity, finalNewSaveTask.setTaskStatus(SaveTask.TaskStatus.ERROR), true);
                                get().isDownloading = false;
                                handleSave(activity);
                            }

                            @Override
                            public void onResult(String url, String duration) {
                                finalNewSaveTask.setUrl(url);
                                // duration is not needed here
                                checkPro(activity);
                                checkAds();
                                save(activity, finalNewSaveTask);
                            }

                            @Override
                            public void onError(String err) {
                                try {

                                    // The failed task is marked ERROR and the next save is started
                                    // before the alternative-link dialog opens, so the queue keeps
                                    // moving whatever happens with the dialog.
                                    notifySaveTask(activity, finalNewSaveTask.setTaskStatus(SaveTask.TaskStatus.ERROR), true);
                                    get().isDownloading = false;
                                    handleSave(activity);
                                    activity.runOnUiThread(() -> {
                                        Toast.makeText(activity, "Şu anda sunucuya erişmiyor. Alternatif linki deneyin.", Toast.LENGTH_SHORT).show();
                                        // The dialog is seeded with the title minus its last four
                                        // characters, so "Song.mp3" gives "Song"; getTitle() must
                                        // therefore be at least four characters long.
                                        new SelectMp3SaveOptionsDialog(activity)
                                                .setOnlyWebview(true)
                                                .setSong(new Song().setYoutubeId(finalNewSaveTask.getYid()).setTitle(finalNewSaveTask.getTitle().substring(0, finalNewSaveTask.getTitle().length() - 4)))
                                                .show();
                                    });
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                        });
                    }

                } else {
                    get().isDownloading = true;
                    checkPro(activity);
                    checkAds();
                    save(activity, newSaveTask);
                }
            }
        } else {
            // Another save holds isDownloading, so this task stays PENDING until that save ends
            // and calls handleSave() again.
            activity.runOnUiThread(() -> Toast.makeText(activity, "Sıraya eklendi", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Hands the task's URL to DownloadManager with a destination inside the configured music or
     * video folder, then polls the job on a new thread until it ends, mapping DownloadManager
     * states to task states. An exception while building or enqueuing the request marks the task
     * ERROR and moves on to the next one.
     */
    private static void save(Activity activity, SaveTask newSaveTask) {

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(newSaveTask.getUrl()));
            SharedPreferences prefs = get().mainActivity.getPreferences(Context.MODE_PRIVATE);
            String DOWNLOAD_DIR = "";
            if (newSaveTask.getTaskType() == SaveTask.TaskType.MP3) {
                DOWNLOAD_DIR = prefs.getString(Config.PREFS_DOWNLOAD_MUSIC_DIR,
                        Config.DEFAULT_MUSIC_DIR);
            } else if (newSaveTask.getTaskType() == SaveTask.TaskType.MP4) {
                DOWNLOAD_DIR = prefs.getString(Config.PREFS_DOWNLOAD_VIDEO_DIR,
                        Config.DEFAULT_VIDEO_DIR);
            }
            File dir = new File(DOWNLOAD_DIR);
            // The folder, with any missing parents, is created on first use.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File destination = new File(dir.getAbsolutePath() + "/" + newSaveTask.getTitle());
            // Because the title becomes the file name, the destination's canonical path must start
            // with the folder's canonical path plus a separator. A title of "../x.mp3" resolves to
            // the folder's parent and throws, and the catch below then marks the task ERROR. The
            // trailing separator also rejects a sibling folder whose name only begins with the
            // same text.
            String basePath = dir.getCanonicalPath() + File.separator;
            if (!destination.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid file name: " + newSaveTask.getTitle());
            }
            request.setDestinationUri(Uri.fromFile(destination));
            // The finished file is offered to the media scanner, and the system notification stays
            // visible during the download and after it completes.
            request.allowScanningByMediaScanner();
            request.setDescription("Obteno");
            request.setTitle(newSaveTask.getTitle());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The download id is stored on the task without notifying listeners; the polling
            // thread reports the first visible state.
            final long downloadId = manager.enqueue(request);
            notifySaveTask(activity, newSaveTask.setDownloadID(downloadId), false);

            // Sleeps 500 ms before each query, so the first state is read half a second after
            // enqueue; an interrupted sleep is only logged and polling continues.
            new Thread(() -> {
                boolean isActive = true;
                while (isActive) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    Cursor cursor = manager.query(q);
                    if (!cursor.moveToFirst()) {
                        // The job was cancelled from the system: the task fails and the next one starts.
                        cursor.close();
                        notifySaveTask(activity, newSaveTask.setTaskStatus(SaveTask.TaskStatus.ERROR), true);
                        get().isDownloading = false;
                        handleSave(activity);
                        break;
                    }
                    long bytes_downloaded = cursor.getLong(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // Percent done in long arithmetic: 2,500,000 of 5,000,000 bytes gives
                    // 250,000,000 / 5,000,000 = 50. Multiplying before dividing keeps partial
                    // progress from rounding down to 0.
                    final int dl_progress = (int) (bytes_downloaded * 100L / cursor
                            .getLong(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));

                    notifySaveProgress(activity, newSaveTask.setProgress(dl_progress), true); // 0->100

                    int dl_status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Each terminal state (paused, successful, failed or any other status) clears
                    // isDownloading, starts the next save through handleSave() and ends the loop.
                    // PENDING and RUNNING only update the status and keep polling.
                    switch (dl_status) {
                        // A paused job is treated as a failure: MP3 tasks are offered the web-view
                        // options dialog, the job is removed from DownloadManager and the task is
                        // marked ERROR.
                        case DownloadManager.STATUS_PAUSED:
                            if (newSaveTask.getTaskType() == SaveTask.TaskType.MP3) {
                                try {
                                    activity.runOnUiThread(() -> {
                                        try {
                                            new SelectMp3SaveOptionsDialog(activity)
                                                    .setOnlyWebview(true)
                                                    .setSong(new Song().setYoutubeId(newSaveTask.getYid()).setTitle(newSaveTask.getTitle().substring(0, newSaveTask.getTitle().length() - 4)))
                                                    .show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            activity.runOnUiThread(() -> Toast.makeText(activity, "İndirme başarısız oldu", Toast.LENGTH_SHORT).show());
                            manager.remove(newSaveTask.getDownloadID());
                            notifySaveTask(activity, newSaveTask.setTaskStatus(SaveTask.TaskStatus.ERROR), true);
                            get().isDownloading = false;
                            handleSave(activity);
                            isActive = false;
                            break;
                        case DownloadManager.STATUS_PENDING:
                            System.out.println("PENDING_XXX");
                            notifySaveTask(activity, newSaveTask.setTaskStatus(SaveTask.TaskStatus.PREPARING), true);
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            // RUNNING is stored without telling listeners, since the progress
                            // report above already goes out on each poll.
                            notifySaveTask(activity, newSaveTask.setTaskStatus(SaveTask.TaskStatus.WORKING), false);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Success is reported to listeners and to MainActivity before the next
                            // save starts.
                            notifySaveTask(activity, newSaveTask.setTaskStatus(SaveTask.TaskStatus.FINISHED), true);
                            get().mainActivity.notifySaveTaskCompleted(newSaveTask);
                            get().isDownloading = false;
                            handleSave(activity);
                            isActive = false;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            if (newSaveTask.getTaskType() == SaveTask.TaskType.MP3) {
                                try {
                                    activity.runOnUiThread(() -> new SelectMp3SaveOptionsDialog(activity)
                                            .setOnlyWebview(true)
                                            .setSong(new Song().setYoutubeId(newSaveTask.getYid()).setTitle(newSaveTask.getTitle().substring(0, newSaveTask.getTitle().length() - 4)))
                                            .show());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            activity.runOnUiThread(() -> Toast.makeText(activity, "İndirme başarısız oldu", Toast.LENGTH_SHORT).show());
                            manager.remove(newSaveTask.getDownloadID());
                            notifySaveTask(activity, newSaveTask.setTaskStatus(SaveTask.TaskStatus.ERROR), true);
                            get().isDownloading = false;
                            handleSave(activity);
                            isActive = false;
                            break;
                        // Any other status code is handled the same way as a failure.
                        default:
                            if (newSaveTask.getTaskType() == SaveTask.TaskType.MP3) {
                                activity.runOnUiThread(() -> {
                                    try {
                                        activity.runOnUiThread(() -> new SelectMp3SaveOptionsDialog(activity)
                                                .setOnlyWebview(true)
                                                .setSong(new Song().setYoutubeId(newSaveTask.getYid()).setTitle(newSaveTask.getTitle().substring(0, newSaveTask.getTitle().length() - 4)))
                                                .show());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                            activity.runOnUiThread(() -> Toast.makeText(activity, "İndirme başarısız oldu", Toast.LENGTH_SHORT).show());
                            manager.remove(newSaveTask.getDownloadID());
                            notifySaveTask(activity, newSaveTask.setTaskStatus(SaveTask.TaskStatus.ERROR), true);
                            get().isDownloading = false;
                            handleSave(activity);
                            isActive = false;
                            break;
                    }
                    // The cursor is closed on every path: here after each poll, terminal ones
                    // included, or just before the break when the job has vanished.
                    cursor.close();
                }
            }).start();
        } catch (Exception ee) {
            ee.printStackTrace();
            notifySaveTask(activity, newSaveTask.setTaskStatus(SaveTask.TaskStatus.ERROR), true);
            get().isDownloading = false;
            handleSave(activity);
        }
    }


    /**
     * Remote songs match the current audio by video id, ignoring case, and local ones by getId();
     * the result is false whenever there is no current audio.
     */
    public static boolean isSongFocused(Song song) {
        if (song.isRemote()) {
            return (getManager().getCurrentAudio() != null && getManager().getCurrentAudio().getYoutubeId().equalsIgnoreCase(song.getYoutubeId()));
        } else {
            return (getManager().getCurrentAudio() != null && getManager().getCurrentAudio().getId() == song.getId());
        }
    }

    /**
     * Asks MainActivity's connectivity service and returns true only when an active network exists
     * and reports itself connected.
     */
    public static boolean isNetworkConnected() {
        //check for connectivity
        ConnectivityManager connectivityManager
                = (ConnectivityManager) get().mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

        return (activeNetworkInfo != null) && (activeNetworkInfo.isConnected());
    }

    public static FragmentController fm() {
        return get().mainActivity.fragmentController;
    }

    public static PM get() {
        return instance;
    }

    /**
     * Only the first call builds the singleton and later calls are ignored, so set() is the way to
     * switch to a new MainActivity.
     */
    public static void init(MainActivity mainActivity) {
        if (instance == null) {
            instance = new PM(mainActivity);
        }
    }

    public static SongManager getManager() {
        return SongManager.getInstance();
    }

    protected ArrayList<SongCallback> subcribers = new ArrayList<>();

    /**
     * Adds a listener once, so the same object is never notified twice; the list holds it until
     * unsubscribe() is called.
     */
    public static void subscribe(SongCallback l) {
        if (!get().subcribers.contains(l)) {
            get().subcribers.add(l);
        }
    }

    public static void unsubscribe(SongCallback l) {
        if (get().subcribers.contains(l)) {
            get().subcribers.remove(l);
        }
    }

    /**
     * Builds the notification's activity intent with FLAG_ACTIVITY_CLEAR_TASK, request code 0 and
     * no PendingIntent flags; the constructor and set() pass it to SongManager.
     */
    private PendingIntent getNotificationPendingIntent(MainActivity mainActivity) {
        Intent resultIntent = new Intent(mainActivity.getApplicationContext(), MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(mainActivity, 0, resultIntent, 0);
    }

    /**
     * The player callbacks from SongManager are each relayed unchanged to every subscriber, in
     * subscription order.
     */
    @Override
    public void updatePlayState(int state) {
        for (SongCallback l : get().subcribers) {
            l.updatePlayState(state);
        }
    }

    @Override
    public void playSongComplete() {
        for (SongCallback l : get().subcribers) {
            l.playSongComplete();
        }
    }

    @Override
    public void currentSeekBarPosition(int progress) {
        for (SongCallback l : get().subcribers) {
            l.currentSeekBarPosition(progress);
        }
    }

    @Override
    public void playCurrent(int index, Song currentSong) {
        for (SongCallback l : get().subcribers) {
            l.playCurrent(index, currentSong);
        }
    }

    @Override
    public void playNext(int index, Song nextSong) {
        for (SongCallback l : get().subcribers) {
            l.playNext(index, nextSong);
        }
    }

    @Override
    public void playPrevious(int index, Song prevSong) {
        for (SongCallback l : get().subcribers) {
            l.playPrevious(index, prevSong);
        }
    }

    @Override
    public void publishProgress(SongLoadingStatus status, Song song) {
        for (SongCallback l : get().subcribers) {
            l.publishProgress(status, song);
        }
    }

    /**
     * These library-change callbacks do nothing in PM; subscribers get those events from the
     * static notify* methods instead.
     */
    @Override
    public void onSongDownloadStatus(SongDownloadStatus status, String id) {

    }

    @Override
    public void onSongDownloadProgress(String id, int progress) {

    }

    @Override
    public void onSongDeleted(Song song, boolean viaSystem) {

    }

    @Override
    public void onSongDeletedFromPlaylist(Song song, Playlist playlist, boolean viaSystem) {

    }

    @Override
    public void onSongAddedToPlaylist(Song song, Playlist playlist, boolean viaSystem) {

    }

    @Override
    public void onSongRenamed(Song song, boolean viaSystem) {

    }

    @Override
    public void onPlaylistRenamed(Playlist playlist, boolean viaSystem) {

    }

    @Override
    public void onPlaylistChanged(Playlist playlist) {

    }

    @Override
    public void onPlaylistRemoved(Playlist playlist, boolean viaSystem) {

    }

    /**
     * Skips a song that can't be played: it moves to the next queue entry if there is one, else to
     * the previous one, else clears the queue and stops. In a queue of 3, a failure at index 2
     * moves to index 1, and a lone song at index 0 stops the player. A current audio that is not
     * in the queue (index -1) also stops the player.
     */
    public static void changeSongWithError() {
        int index = get().getManager().getSongIndexByUniqueId(get().getManager().getCurrentAudio());
        if (index != -1) {
            if (get().getManager().getMediaList().size() > 0) {
                if (index < get().getManager().getMediaList().size() - 1) {
                    // playnext
                    playSong(get().getManager().getMediaList().get(index + 1));
                    Toast.makeText(getAppContext(), "Bu şarkı şu an çalınamıyor. Bir sonraki şarkıya geçiliyor.", Toast.LENGTH_SHORT).show();
                } else if (index > 0) {
                    //playprevious
                    playSong(get().getManager().getMediaList().get(index - 1));
                    Toast.makeText(getAppContext(), "Bu şarkı şu an çalınamıyor. Bir önceki şarkıya geçiliyor.", Toast.LENGTH_SHORT).show();
                } else {
                    clearPlaylistsWithoutStop();
                    stopPlayer();
                    Toast.makeText(getAppContext(), "Bu şarkı şu an çalınamıyor", Toast.LENGTH_SHORT).show();
                }
            } else {
                clearPlaylistsWithoutStop();
                stopPlayer();
                Toast.makeText(getAppContext(), "Bu şarkı şu an çalınamıyor", Toast.LENGTH_SHORT).show();
            }
        } else {
            clearPlaylistsWithoutStop();
            stopPlayer();
            Toast.makeText(getAppContext(), "Bu şarkı şu an çalınamıyor", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a player error for the current audio, and local songs are skipped at once. Remote
     * songs are retried up to Config.SONG_TRY_LIMIT times per video id, counted in onlineTryMap:
     * the first error stores 1 and retries, each later error adds 1 and retries while the count is
     * below the limit, and the error after that removes the entry and skips the song. With a limit
     * of 3, the counts run 1, 2, 3 with a retry each, and the fourth error skips.
     */
    @Override
    public void onError(String err) {
        System.err.println(err);

        if (get().getManager().getCurrentAudio().isRemote()) {
            if (get().onlineTryMap.containsKey(get().getManager().currentAudio.getYoutubeId())) {
                int count = get().onlineTryMap.get(get().getManager().currentAudio.getYoutubeId());
                if (count >= Config.SONG_TRY_LIMIT) {
                    // REMOVE ! No success
                    get().onlineTryMap.remove(get().getManager().currentAudio.getYoutubeId());
                    changeSongWithError();
                } else {
                    // count increment
                    get().onlineTryMap.remove(get().getManager().currentAudio.getYoutubeId());
                    get().onlineTryMap.put(get().getManager().currentAudio.getYoutubeId(), count + 1);
                    Song song = get().getManager().currentAudio;
                    // stopPlayer(false, false) only clears currentAudio, so playSong()'s onResult
                    // sees no current audio and starts the song again rather than treating it as
                    // already playing.
                    stopPlayer(false, false);
                    playSong(song);
                }
            } else {
                // try to turn it into 1 count
                get().onlineTryMap.put(get().getManager().currentAudio.getYoutubeId(), 1);
                Song song = get().getManager().currentAudio;
                stopPlayer(false, false);
                playSong(song);
            }
        } else {
            changeSongWithError();
        }
    }

    /**
     * When the player stops, the queue is cleared with notifications and currentAudio is reset, so
     * the next playSong() starts fresh.
     */
    @Override
    public void onPlayerStop() {
        clearPlaylist();
        get().getManager().currentAudio = null;
    }

    /**
     * Shared by askForPermissions() and resumePendingSave() to recognise this class's permission
     * request.
     */
    public static final int PERMISSION_REQUEST_CODE = 999;

    public static Song getVisibleSong() {
        return get().visibleSong;
    }

    public static Playlist getVisiblePlaylist() {
        return get().visiblePlaylist;
    }

    public static void showSong(Activity activity, Song song) {
        get().visibleSong = song;
        activity.startActivity(new Intent(activity, SongActivity.class));
    }

    public static void showPlaylist(Activity activity,Playlist playlist) {
        get().visiblePlaylist = playlist;
        activity.startActivity(new Intent(activity, ListActivity.class));
    }

    /**
     * Starts a song: remote songs are first resolved to a stream URL through ApiClient, and local
     * songs play straight away. Only this song's retry count is carried over; with counts {a: 2,
     * b: 1}, playing a leaves {a: 2} and playing c leaves an empty map.
     */
    public static void playSong(Song song) {
        int savedCount = -1;
        if (get().onlineTryMap.containsKey(song.getYoutubeId())) {
            savedCount = get().onlineTryMap.get(song.getYoutubeId());
        }
        get().onlineTryMap.clear();
        if (savedCount != -1) {
            get().onlineTryMap.put(song.getYoutubeId(), savedCount);
        }
        if (song.isRemote()) {
            get().notifyProgress(SongLoadingStatus.CLICKED, song);
            ApiClient.getData(song.getYoutubeId(), new DataCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(String url, String duration) {
                    song.setDataUrl(url);
                    song.setDuration(duration);
                    // The URL and duration are written onto the song. If this same remote song is
                    // current and already playing, nothing restarts; otherwise onPlay starts it.
                    if (get().getManager().getCurrentAudio() != null && get().getManager().getCurrentAudio().isRemote() && get().getManager().getCurrentAudio().getYoutubeId().equalsIgnoreCase(song.getYoutubeId())) {
                        if (!get().getManager().isPlaying()) {
                            get().getManager().onPlay(song);
                        }
                    } else {
                        get().getManager().onPlay(song);
                    }
                }

                @Override
                public void onError(String err) {
                    // Same retry rule as onError(): four retries per id, then the song is skipped.
                    // The song that failed to convert is the one retried or skipped.
                    get().getManager().currentAudio = song;
                    if (get().getManager() != null && get().getManager().getCurrentAudio() != null && get().getManager().getCurrentAudio().isRemote()) {


                        if (get().onlineTryMap.containsKey(get().getManager().currentAudio.getYoutubeId())) {
                            int count = get().onlineTryMap.get(get().getManager().currentAudio.getYoutubeId());
                            if (count >= Config.SONG_TRY_LIMIT) {
                                // REMOVE ! No success
                                get().onlineTryMap.remove(get().getManager().currentAudio.getYoutubeId());
                                changeSongWithError();
                            } else {
                                // count increment
                                get().onlineTryMap.remove(get().getManager().currentAudio.getYoutubeId());
                                get().onlineTryMap.put(get().getManager().currentAudio.getYoutubeId(), count + 1);
                                Song song = get().getManager().currentAudio;
                                stopPlayer(false, false);
                                playSong(song);
                            }
                        } else {
                            // try to turn it into 1 count
                            get().onlineTryMap.put(get().getManager().currentAudio.getYoutubeId(), 1);
                            Song song = get().getManager().currentAudio;
                            stopPlayer(false, false);
                            playSong(song);
                        }
                    } else {
                        changeSongWithError();
                    }
                }
            });
        } else {
            // A local song starts unless it is already the current audio (same data id) and
            // playing, so tapping the playing song does not restart it; a current song that is not
            // playing goes through handePlay() again.
            if (get().getManager().getCurrentAudio() == null) {
                handePlay(song);
            } else if (get().getManager().getCurrentAudio().getDataId() != song.getDataId()) {
                handePlay(song);
            } else {
                if (!get().getManager().isPlaying()) {
                    handePlay(song);
                }
            }
        }
    }

    /**
     * Bumps the song's play count by data id: one DatabaseTask reads the SongPlayCount, and a
     * second either inserts a new one for a song never counted or updates the stored count to
     * count + 1. onPlay is called after the task is created, outside its listener.
     */
    private static void handePlay(Song song) {
        new DatabaseTask<>(new DatabaseTaskListener() {
            @Override
            public void onExecution(AppDao appDao) {
                SongPlayCount songPlayCount = appDao.getSongPlayCountBySongID(song.getDataId());
                if (songPlayCount == null) {
                    SongPlayCount spc = new SongPlayCount(song.getDataId());
                    new DatabaseTask<>(new DatabaseTaskListener() {
                        @Override
                        public void onExecution(AppDao appDao) {
                            appDao.insert(spc);
                        }
                    });
                } else {
                    new DatabaseTask<>(new DatabaseTaskListener() {
                        @Override
                        public void onExecution(AppDao appDao) {
                            appDao.updateSongPlayCount(songPlayCount.getId(), songPlayCount.getCount() + 1);
                        }
                    });
                }
            }
        });


        get().getManager().onPlay(song);
    }

    public static void pauseSong() {
        get().getManager().onPause();
    }

    /**
     * Full stop: halts the player, clears the queue with notifications and forgets the current
     * audio.
     */
    public static void stopPlayer() {
        get().getManager().onStop();
        clearPlaylist();
        get().getManager().currentAudio = null;
    }

    /**
     * Lighter stop used by the retry paths: doStop pauses rather than stops the player,
     * clearPlaylist clears the queue with notifications, and currentAudio is reset in every case.
     */
    public static void stopPlayer(boolean clearPlaylist, boolean doStop) {
        if (doStop) {
            get().getManager().onPause();
        }
        if (clearPlaylist) {
            clearPlaylist();
        }
        get().getManager().currentAudio = null;
    }

    /**
     * The notify* methods call each subscriber directly on whatever thread invokes them.
     */
    public static void notifyPlayState(int state) {
        for (SongCallback l : get().subcribers) {
            l.updatePlayState(state);
        }
    }

    public static void notifyProgress(SongLoadingStatus status, Song song) {
        for (SongCallback l : get().subcribers) {
            l.publishProgress(status, song);
        }
    }

    public static void notifySongDownloadStatus(SongDownloadStatus status, String id) {
        for (SongCallback l : get().subcribers) {
            l.onSongDownloadStatus(status, id);
        }
    }

    public static void notifySongDownloadProgress(String id, int progress) {
        for (SongCallback l : get().subcribers) {
            l.onSongDownloadProgress(id, progress);
        }
    }

    public static void notifySongDeleted(Song song, boolean viaSystem) {
        for (SongCallback l : get().subcribers) {
            l.onSongDeleted(song, viaSystem);
        }
    }

    public static void notifySongRenamed(Song song, boolean viaSystem) {
        for (SongCallback l : get().subcribers) {
            l.onSongRenamed(song, viaSystem);
        }
    }

    public static void notifyPlaylistChanged(Playlist playlist) {
        for (SongCallback l : get().subcribers) {
            l.onPlaylistChanged(playlist);
        }
    }

    public static void notifySongDeletedFromPlaylist(Song song, Playlist playlist, boolean viaSystem) {
        for (SongCallback l : get().subcribers) {
            l.onSongDeletedFromPlaylist(song, playlist, viaSystem);
        }
    }

    public static void notifyPlaylistRenamed(Playlist playlist, boolean viaSystem) {
        for (SongCallback l : get().subcribers) {
            l.onPlaylistRenamed(playlist, viaSystem);
        }
    }

    public static void notifyPlaylistRemoved(Playlist playlist, boolean viaSystem) {
        for (SongCallback l : get().subcribers) {
            l.onPlaylistRemoved(playlist, viaSystem);
        }
    }

    public static Context getAppContext() {
        return get().mainActivity.getApplicationContext();
    }

    /**
     * Points PM at a new MainActivity and rebuilds the notification intent with it; preferences,
     * ads and system services read after this come from the new activity.
     */
    public static void set(MainActivity newActivity) {
        get().mainActivity = newActivity;
        get().getManager().setPendingIntentAct(get().getNotificationPendingIntent(newActivity));
    }

    /**
     * Always false below Android 6.0 (API 23), where permissions are granted at install; from then
     * on it is true if any of the three permissions is missing.
     */
    public static boolean isPermissionsAreNotGranted(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks for the same three permissions in one request under PERMISSION_REQUEST_CODE, which is
     * the code resumePendingSave() checks for.
     */
    public static void askForPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);

    }

    /**
     * Called by each screen's onRequestPermissionsResult: once granted, the screen that asked
     * resumes the stored save (the MP3 options for pendingType 1, the MP4 save for 2).
     */
    public static void resumePendingSave(Activity activity, int requestCode) {
        // Another request code, or any permission still denied, leaves the pending save untouched,
        // so a later grant can still resume it.
        if (requestCode != PERMISSION_REQUEST_CODE || isPermissionsAreNotGranted(activity)) return;
        PM pm = get();
        if (pm.pendingType == 1) {
            new SelectMp3SaveOptionsDialog(activity).setSong(pm.pendingSong).show();
        } else if (pm.pendingType == 2) {
            saveThisVideo(activity, pm.pendingSong.getYoutubeId(),
                    pm.pendingSong.getTitle() + " (" + pm.pendingOption.label + ").mp4", pm.pendingOption.id);
        }
        // Cleared after resuming, so a later permission result with the same code does not repeat
        // the save.
        pm.pendingType = -1;
    }

    /**
     * True only when the active network is Wi-Fi; a missing connectivity service or no active
     * network gives false.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        return mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
