/*
 * Keeps app-wide settings in one lazily created instance, read and written through static methods,
 * next to fixed constants for server URLs, storage folders, database names, preference keys and
 * playlist IDs. Settings such as ad visibility, pro status, intervals and the banner notification
 * start as false, zero, empty or null and keep that value until the matching setter runs. Every
 * static accessor dereferences the shared instance, so init must run before any of them, or they
 * throw a NullPointerException. The social links are public instance fields, so they are reached
 * through get() instead of static getters.
 */
package com.obteno.music;

import android.os.Environment;

import com.obteno.music.backend.models.BannerNotification;
import com.obteno.music.backend.models.ProPackage;

public class Config {

    /**
     * Null until init runs, and init never replaces it once it is set.
     */
    private static Config instance = null;

    private boolean isProEnabled = false, isMusicPlayerMode = false;
    private boolean isBannerAdVisible = false;
    private boolean isInterstitialAdVisible = false;
    private boolean isRewardedAdEnabled = false;
    private boolean isSocialsVisible = false;
    private boolean isBannerNotificationEnabled = false;
    private boolean showWebviews = false;
    /**
     * Stays null until setProPackage runs, so getProPackage can return null early on.
     */
    private ProPackage proPackage = null;
    private BannerNotification bannerNotification = null;
    /**
     * Both intervals stay zero until their setters run, and the setters store any int as given,
     * negatives included.
     */
    private int proPackageInterval = 0;
    private int rewardedAdInterval = 0;
    private String rewardedAdTitle = "";

    public static void setSocialsVisible(boolean socialsVisible) {
        instance.isSocialsVisible = socialsVisible;
    }
    public static boolean isSocialsVisible() {
        return instance.isSocialsVisible;
    }
    // SOCIALS
    public String FACEBOOK = "",
            INSTAGRAM = "",
            YOUTUBE = "";
    /**
     * Writes all three links together; they land on public fields of the instance, which readers
     * reach through get().
     */
    public static void setSocials(String fb, String insta, String yt) {
        instance.FACEBOOK = fb;
        instance.INSTAGRAM = insta;
        instance.YOUTUBE = yt;
    }

    /**
     * Read once when Config loads, so the system property must be set before Config is first
     * touched. Retrofit requires base URLs to end in a slash, so an overriding value needs one
     * too, and API_BASE_URL appends base/ to whatever this resolves to.
     */
    public static final String BASE_URL = System.getProperty("obteno.baseUrl", "http://musicapp.example/api/v1/");
    public static final String API_BASE_URL = BASE_URL + "base/";
    public static final String SUGGESTION_BASE_URL = System.getProperty("obteno.suggestionBaseUrl", "http://suggestqueries.google.com/");
    /**
     * Static and mutable, unlike the other URLs: it stays null until setConvertBaseUrl runs.
     * ApiClient caches the client built from the first non-null value, so later changes here do
     * not reach it.
     */
    public static String CONVERT_BASE_URL = null;
    public static void setConvertBaseUrl(String convertBaseUrl) {
        CONVERT_BASE_URL = convertBaseUrl;
    }

    public static final int SONG_TRY_LIMIT = 4;

    public static void setShowWebviews(boolean showWebviews) {
        instance.showWebviews = showWebviews;
    }

    public static boolean getShowWebviews() {
        return instance.showWebviews;
    }

    public static void setRewardedAdTitle(String title) {
        instance.rewardedAdTitle = title;
    }

    public static String getRewardedAdTitle() {
        return instance.rewardedAdTitle;
    }

    public static void setBannerNotification(BannerNotification bannerNotification) {
        instance.bannerNotification = bannerNotification;
    }

    public static BannerNotification getBannerNotification() {
        return instance.bannerNotification;
    }

    public static boolean isBannerNotificationEnabled() {
        return instance.isBannerNotificationEnabled;
    }

    public static void setBannerNotificationEnabled(boolean isEnabled) {
        instance.isBannerNotificationEnabled = isEnabled;
    }


    public static ProPackage getProPackage() {
        return instance.proPackage;
    }

    public static void setProPackage(ProPackage pack) {
        instance.proPackage = pack;
    }

    public static boolean isRewardedAdEnabled() {
        return instance.isRewardedAdEnabled;
    }

    public static void setRewardedAdEnabled(boolean isEnabled) {
        instance.isRewardedAdEnabled = isEnabled;
    }

    public static int getRewardedAdInterval() {
        return instance.rewardedAdInterval;
    }

    public static int getProPackageInterval() {
        return instance.proPackageInterval;
    }

    public static void setRewardedAdInterval(int interval) {
        instance.rewardedAdInterval = interval;
    }

    public static void setProPackageInterval(int interval) {
        instance.proPackageInterval = interval;
    }

    public static boolean isBannerAdVisible() {
        return instance.isBannerAdVisible;
    }

    public static void setBannerAdVisible(boolean baVisible) {
        instance.isBannerAdVisible = baVisible;
    }

    public static boolean isInterstitialAdVisible() {
        return instance.isInterstitialAdVisible;
    }

    public static void setInterstitialAdVisible(boolean iaVisible) {
        instance.isInterstitialAdVisible = iaVisible;
    }

    public static void setProEnabled(boolean proStatus) {
        instance.isProEnabled = proStatus;
    }

    public static boolean isProEnabled() {
        return instance.isProEnabled;
    }

    public static void setMusicPlayerMode(boolean isMPM) {
        instance.isMusicPlayerMode = isMPM;
    }

    public static boolean isMusicPlayerMode() {
        return instance.isMusicPlayerMode;
    }

    // DIRECTORIES
    public final static String DEFAULT_MUSIC_DIR = Environment.getExternalStorageDirectory() + "/Obteno/Müziklerim/";
    /**
     * These paths are joined from the external storage root when Config loads. Each ends in a
     * slash so file names can be appended directly, and the music and video folders both sit under
     * DEFAULT_APP_DIR.
     */
    public final static String DEFAULT_VIDEO_DIR = Environment.getExternalStorageDirectory() + "/Obteno/Videolarım/";
    public final static String DEFAULT_APP_DIR = Environment.getExternalStorageDirectory() + "/Obteno/";

    // DATABASE ENTITIES
    public final static String DB_NAME = "smp-database";

    public final static String TABLE_SONG_PLAY_COUNT = "song_play_counts";
    public final static String TABLE_SONG_FAVS = "song_favs";
    public final static String TABLE_SEARCH_HISTORY = "search_histories";

    // SHARED PREFERENCES
    public static final String PREFS_ONLY_WIFI = "PREFS_ONLY_WIFI";
    /**
     * Each key string equals its constant name, and changing a string leaves values already stored
     * under the old key unreachable.
     */
    public static final String PREFS_DOWNLOAD_MUSIC_DIR = "PREFS_DOWNLOAD_MUSIC_DIR";
    public static final String PREFS_DOWNLOAD_VIDEO_DIR = "PREFS_DOWNLOAD_VIDEO_DIR";
    public static final String PREFS_DOWNLOAD_COUNT = "PREFS_DOWNLOAD_COUNT";
    public static final String PREFS_UNVISITED_MP3_DOWNLOAD_COUNT = "PREFS_UNVISITED_MP3_DOWNLOAD_COUNT";
    public static final String PREFS_UNVISITED_MP4_DOWNLOAD_COUNT = "PREFS_UNVISITED_MP4_DOWNLOAD_COUNT";
    public static final String PREFS_FREE_DOWNLOAD_COUNT = "PREFS_FREE_DOWNLOAD_COUNT";
    public static final String PREFS_DIALOG_NOTIFICATION_ID = "PREFS_DIALOG_NOTIFICATION_ID";
    public static final String PREFS_BANNER_NOTIFICATION_ID = "PREFS_BANNER_NOTIFICATION_ID";
    public static final String PREFS_BOOST = "PREFS_BOOST";
    public static final String PREFS_LAST_FEEDBACK = "PREFS_LAST_FEEDBACK";
    public static final String PREFS_LAST_COPYRIGHT = "PREFS_LAST_COPYRIGHT";

    //  Define playlist IDs
    public static final long PLAYLIST_ALL_ID = -999;
    /**
     * Fixed negative playlist IDs, one apart; a new fixed ID must differ from these four.
     */
    public static final long PLAYLIST_RECENT_ID = -998;
    public static final long PLAYLIST_TOP_ID = -997;
    public static final long PLAYLIST_TEMP_ID = -996;

    /**
     * Idempotent: a second call keeps the existing instance and every setting already stored on
     * it.
     */
    public static void init() {
        if (instance == null) instance = new Config();
    }

    /**
     * Returns null until init has run; this is the only way to reach the social link fields.
     */
    public static Config get() {
        return instance;
    }

}
