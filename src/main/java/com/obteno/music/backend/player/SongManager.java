/*
 * Holds one MediaPlayer, a queue and a list of subscribers. onPlay resets the player and prepares
 * the song's dataUrl asynchronously. The prepared listener starts playback, reports state 1, shows
 * the notification and starts the seek-bar loop. On completion, when playMultiple is on and the
 * current song has a next entry in the queue, subscribers get playNext and the next song goes to
 * PM.playSong. getInstance returns null until init has run.
 */
package com.obteno.music.backend.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.obteno.music.backend.PM;
import com.obteno.music.backend.models.Song;

import java.util.ArrayList;

/**
 * The one player of the app: a queue of songs over MediaPlayer. Play states sent to subscribers
 * are 0 stopped, 1 playing and 2 paused.
 */
public class SongManager {
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Set only by init; null before that.
     */
    private static SongManager instance;

    private final MediaPlayer player = new MediaPlayer();
    /**
     * Bound to the main looper, so seek-bar updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<SongCallback> callbacks = new ArrayList<>();
    /**
     * Replaced by setMediaList with a copy, so later changes to the caller's list leave the queue
     * alone.
     */
    private ArrayList<Song> mediaList = new ArrayList<>();
    private boolean playMultiple, showPlayerNotification;
    private PendingIntent pendingIntentAct;
    /**
     * Public and set by onPlay before preparing, so the listeners and the notification read the
     * song being loaded.
     */
    public Song currentAudio;

    /**
     * Reposts itself every 1000 ms only while playing; a pause or stop ends the loop, and the next
     * prepared song starts it again.
     */
    private final Runnable seekBarUpdate = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                for (SongCallback l : callbacks) l.currentSeekBarPosition(player.getCurrentPosition());
                handler.postDelayed(this, 1000);
            }
        }
    };

    private SongManager() {
        player.setOnPreparedListener(mp -> {
            mp.start();
            for (SongCallback l : callbacks) l.updatePlayState(1);
            showNotification();
            handler.post(seekBarUpdate);
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            for (SongCallback l : callbacks) l.onError("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        player.setOnCompletionListener(mp -> {
            for (SongCallback l : callbacks) l.playSongComplete();
            // With a queue of 3 and the current song at index 1, index 2 plays next; at index 2, 3
            // < 3 fails and playback ends. A song not in the queue gives -1 and nothing follows.
            int index = getSongIndexByUniqueId(currentAudio);
            if (playMultiple && index != -1 && index + 1 < mediaList.size()) {
                Song next = mediaList.get(index + 1);
                for (SongCallback l : callbacks) l.playNext(index + 1, next);
                PM.playSong(next);
            }
        });
    }

    public static void init(Context context) {
        // Only the first call creates the instance; later calls keep it.
        if (instance == null) instance = new SongManager();
    }

    public static SongManager getInstance() {
        return instance;
    }

    public void subscribesCallBack(SongCallback callback) {
        // contains uses equals, so one subscriber is added only once.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void setPlayMultiple(boolean playMultiple) {
        this.playMultiple = playMultiple;
    }

    public void setShowPlayerNotification(boolean showPlayerNotification) {
        this.showPlayerNotification = showPlayerNotification;
    }

    public void setPendingIntentAct(PendingIntent pendingIntentAct) {
        this.pendingIntentAct = pendingIntentAct;
    }

    public void setMediaList(ArrayList<Song> songs) {
        mediaList = new ArrayList<>(songs);
    }

    public ArrayList<Song> getMediaList() {
        // Returns the live queue, so a caller's changes alter what plays next.
        return mediaList;
    }

    public void clearList() {
        mediaList.clear();
    }

    public void removeSongAt(int index) {
        // An index outside the queue throws IndexOutOfBoundsException.
        mediaList.remove(index);
    }

    /**
     * Songs are matched by YouTube id (a local song's is its MediaStore id); -1 for null or absent.
     */
    public int getSongIndexByUniqueId(Song song) {
        // The loop condition turns a null song into -1. Each queued song needs a non-null YouTube
        // id, since equals is called on it.
        for (int i = 0; song != null && i < mediaList.size(); i++) {
            if (mediaList.get(i).getYoutubeId().equals(song.getYoutubeId())) return i;
        }
        return -1;
    }

    public Song getCurrentAudio() {
        return currentAudio;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void onPlay(Song song) {
        currentAudio = song;
        // Drops a pending seek-bar update so the old song's position is not reported.
        handler.removeCallbacks(seekBarUpdate);
        // setDataSource only works on an idle player, which reset brings about from any state.
        player.reset();
        try {
            player.setDataSource(song.getDataUrl());
            player.prepareAsync();
        } catch (Exception e) {
            for (SongCallback l : callbacks) l.onError(e.getMessage());
            return;
        }
        // playCurrent is sent while preparing is still underway, before any sound plays.
        int index = getSongIndexByUniqueId(song);
        for (SongCallback l : callbacks) l.playCurrent(index, song);
    }

    public void onPause() {
        // Pausing is only valid while playing, so it is guarded, but state 2 is reported either
        // way.
        if (player.isPlaying()) player.pause();
        for (SongCallback l : callbacks) l.updatePlayState(2);
    }

    public void onStop() {
        // Stops the seek-bar loop, returns the player to idle and removes notification 1 before
        // telling subscribers.
        handler.removeCallbacks(seekBarUpdate);
        player.reset();
        ((NotificationManager) PM.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        for (SongCallback l : callbacks) l.onPlayerStop();
    }

    private void showNotification() {
        if (!showPlayerNotification || currentAudio == null) return;
        Context context = PM.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one that already exists with the same
        // values does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Müzik", NotificationManager.IMPORTANCE_LOW));
        }
        // Uses the same id each time, so a new song replaces the old notification; it is ongoing
        // and cannot be swiped away, and a tap fires pendingIntentAct.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(currentAudio.getTitle())
                .setContentIntent(pendingIntentAct)
                .setOngoing(true)
                .build());
    }
}
