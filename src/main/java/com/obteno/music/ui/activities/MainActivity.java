/*
 * Builds the main screen, readies Config and PM, then asks the API for the remote config and
 * copies each value into Config before any tab is drawn. This way the home layout, ads, banner and
 * pro card all see the server's settings. Both the config answer and a config error end on PM's
 * pending tab. Without a network the no-connection screen waits for a retry that calls start
 * again. The activity also counts finished saves in its preferences and passes permission answers
 * back to PM so a waiting save can go on.
 */
package com.obteno.music.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.obteno.music.Config;
import com.obteno.music.R;
import com.obteno.music.api.ApiClient;
import com.obteno.music.api.callbacks.ConfigCallback;
import com.obteno.music.backend.PM;
import com.obteno.music.backend.models.BannerNotification;
import com.obteno.music.backend.models.ProPackage;
import com.obteno.music.backend.models.SaveTask;
import com.obteno.music.ui.controllers.FragmentController;

/**
 * The app's start: sets up Config and PM, takes the remote config, then shows the pending tab.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Created after setContentView because its constructor looks up the container view in this
     * layout.
     */
    public FragmentController fragmentController;
    public InterstitialAd downloadInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Config and PM are set up before the controller and before start, since start reads PM's
        // network state and the config callback writes into Config.
        Config.init();
        PM.init(this);
        PM.set(this);
        fragmentController = new FragmentController(this);
        downloadInterstitialAd = new InterstitialAd(this);
        downloadInterstitialAd.loadAd();
        findViewById(R.id.tabHome).setOnClickListener(v -> fragmentController.showTab(0));
        findViewById(R.id.tabExplore).setOnClickListener(v -> fragmentController.showTab(1));
        // Runs last so the tab listeners and the controller exist before any screen is shown.
        start();
    }

    /**
     * Without a network the no-connection screen shows; its retry calls this again.
     */
    public void start() {
        if (!PM.isNetworkConnected()) {
            fragmentController.showNoConnection();
            return;
        }
        ApiClient.getConfig(new ConfigCallback() {
            @Override
            public void onResult(String message, boolean playMode, boolean bannerAdStatus, boolean interstitialAdStatus,
                                 boolean proNotificationStatus, boolean dialogNotificationStatus,
                                 boolean bannerNotificationStatus, boolean dataFromApiStatus,
                                 BannerNotification dialogNotification, BannerNotification bannerNotification,
                                 ProPackage proPackage, boolean rewardedAdStatus, String rewardedAdTitle,
                                 boolean socialMediaStatus, String facebook, String instagram, String youtube,
                                 String convertBaseUrl) {
                // Every value lands in Config before showTab below, which reads play mode, ads,
                // banner and pro package while it inflates.
                Config.setMusicPlayerMode(playMode);
                Config.setBannerAdVisible(bannerAdStatus);
                Config.setInterstitialAdVisible(interstitialAdStatus);
                Config.setProEnabled(proNotificationStatus);
                Config.setBannerNotificationEnabled(bannerNotificationStatus);
                // Inverted on purpose: the alternative web link in the MP3 save dialog is offered
                // when the data does not come from the API.
                Config.setShowWebviews(!dataFromApiStatus);
                Config.setBannerNotification(bannerNotification);
                Config.setProPackage(proPackage);
                // The interval is set only when a package came; with a null package Config's
                // package becomes null and the interval keeps its earlier value.
                if (proPackage != null) Config.setProPackageInterval(proPackage.getInterval());
                Config.setRewardedAdEnabled(rewardedAdStatus);
                Config.setRewardedAdTitle(rewardedAdTitle);
                Config.setSocialsVisible(socialMediaStatus);
                Config.setSocials(facebook, instagram, youtube);
                Config.setConvertBaseUrl(convertBaseUrl);
                // A dialog needs both the switch on and a notification present; the banner is
                // filtered separately in FragmentController.
                if (dialogNotificationStatus && dialogNotification != null) showDialogNotification(dialogNotification);
                fragmentController.showTab(PM.get().pendingTabIndex);
            }

            @Override
            public void onError(String err) {
                // A failed config still shows the pending tab, drawn from whatever Config held
                // before.
                fragmentController.showTab(PM.get().pendingTabIndex);
            }
        });
    }

    /**
     * A dialog notification shows once per id.
     */
    private void showDialogNotification(BannerNotification notification) {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        // With nothing stored the lookup gives -1, so a notification shows the first time unless
        // its own id is -1; an id equal to the stored one returns at once.
        if (prefs.getInt(Config.PREFS_DIALOG_NOTIFICATION_ID, -1) == notification.getId()) return;
        // The id is stored before the dialog opens, so the notification counts as seen even if the
        // dialog is dismissed without pressing the button.
        prefs.edit().putInt(Config.PREFS_DIALOG_NOTIFICATION_ID, notification.getId()).apply();
        new AlertDialog.Builder(this).setTitle(notification.getTitle()).setMessage(notification.getContent())
                .setPositiveButton("Tamam", null).show();
    }

    /**
     * Counts the saved file as an unvisited download. Called from PM's download thread.
     */
    public void notifySaveTaskCompleted(SaveTask task) {
        // Only MP3 tasks use the MP3 counter; every other task type counts under MP4.
        boolean mp3 = task.getTaskType() == SaveTask.TaskType.MP3;
        String key = mp3 ? Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT : Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT;
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        // Read and add one: a stored 2 becomes 3, and a missing key starts from 0 and becomes 1.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        // The toast is posted to the UI thread because this method runs on the download thread.
        runOnUiThread(() -> Toast.makeText(this, "\"" + task.getTitle() + "\" kaydedildi", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code goes to PM; the grant results are not looked at here.
        PM.resumePendingSave(this, requestCode);
    }
}
