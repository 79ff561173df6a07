/*
 * Swaps MainActivity's container between the home tab, the explore tab and a no-connection screen,
 * clearing it each time so only one is present. The home tab reads Config, filled by
 * MainActivity's config callback, to pick its layout and to show the pro card, socials, rewarded
 * ad and banner. Dismissed banners and the Wi-Fi setting live in the activity's preferences. The
 * explore tab loads the API's playlists into a list and lets a search, typed in a
 * SingleInputDialog, replace them with songs. Both lists use TitleAdapter, whose subclasses decide
 * each row's text and taps.
 */
package com.obteno.music.ui.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obteno.music.Config;
import com.obteno.music.R;
import com.obteno.music.api.ApiClient;
import com.obteno.music.api.callbacks.PlaylistsCallback;
import com.obteno.music.api.callbacks.SearchCallback;
import com.obteno.music.backend.PM;
import com.obteno.music.backend.models.BannerNotification;
import com.obteno.music.backend.models.Playlist;
import com.obteno.music.backend.models.Song;
import com.obteno.music.databinding.FragmentExploreBinding;
import com.obteno.music.databinding.FragmentHomeBinding;
import com.obteno.music.databinding.FragmentHomeNewBinding;
import com.obteno.music.databinding.FragmentInternetBinding;
import com.obteno.music.ui.activities.MainActivity;
import com.obteno.music.ui.dialogs.ProDialog;
import com.obteno.music.ui.dialogs.SingleInputDialog;

import java.util.ArrayList;

/**
 * Shows one screen at a time in MainActivity: 0 home, 1 explore, or the no-connection screen.
 */
public class FragmentController {
    private final MainActivity activity;
    private final ViewGroup container;

    public FragmentController(MainActivity activity) {
        this.activity = activity;
        // Looked up once, so the activity's layout must be set before this constructor runs.
        this.container = activity.findViewById(R.id.container);
    }

    /**
     * Any index other than 1 gives the home tab, so showTab(0) and showTab(2) both inflate home.
     */
    public void showTab(int index) {
        container.removeAllViews();
        if (index == 1) {
            showExplore(FragmentExploreBinding.inflate(activity.getLayoutInflater(), container, true));
        } else if (Config.isMusicPlayerMode()) {
            FragmentHomeNewBinding home = FragmentHomeNewBinding.inflate(activity.getLayoutInflater(), container, true);
            showRewardedAd(home.RewardedAd, home.RewardedAdContent, home.FreeDownloadCount);
            showBanner(home.BannerNotification, home.BannerArt, home.BannerContent, home.BannerCloseButton);
        } else {
            FragmentHomeBinding home = FragmentHomeBinding.inflate(activity.getLayoutInflater(), container, true);
            home.SocialContainer.setVisibility(Config.isSocialsVisible() ? View.VISIBLE : View.GONE);
            // Shown only when pro is switched on and a package exists, which also keeps ProDialog,
            // reading that package, from opening without one.
            home.Pro.setVisibility(Config.isProEnabled() && Config.getProPackage() != null ? View.VISIBLE : View.GONE);
            // Texts and image are filled whenever a package exists, even if the card stays hidden.
            if (Config.getProPackage() != null) {
                home.ProTitle.setText(Config.getProPackage().getTitle());
                home.ProContent.setText(Config.getProPackage().getContent());
                ImageLoader.getInstance().displayImage(Config.getProPackage().getImage(), home.ProImage);
            }
            showRewardedAd(home.RewardedAd, home.RewardedAdContent, home.FreeDownloadCount);
            showBanner(home.BannerNotification, home.BannerArt, home.BannerContent, home.BannerCloseButton);
            // Links are read from Config when tapped, not when the tab is drawn.
            home.btnFacebook.setOnClickListener(v -> open(Config.get().FACEBOOK));
            home.btnInstagram.setOnClickListener(v -> open(Config.get().INSTAGRAM));
            home.btnYoutube.setOnClickListener(v -> open(Config.get().YOUTUBE));
            home.Pro.setOnClickListener(v -> new ProDialog(activity).show());
            home.btnConfig.setOnClickListener(v -> showSettings());
        }
    }

    private void open(String link) {
        // Hands the link to whatever app handles a view intent for it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * The save settings that PM reads from MainActivity's preferences.
     */
    private void showSettings() {
        // The checkbox starts from the stored value, default off, and each tap is written at once;
        // the OK button only closes.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.settings)
                .setMultiChoiceItems(new String[]{"Sadece Wi-Fi ile indir"}, new boolean[]{prefs().getBoolean(Config.PREFS_ONLY_WIFI, false)},
                        (d, which, checked) -> prefs().edit().putBoolean(Config.PREFS_ONLY_WIFI, checked).apply())
                .setPositiveButton("Tamam", null)
                .show();
    }

    public void showNoConnection() {
        container.removeAllViews();
        // Retry goes back through MainActivity.start, which shows this screen again if the network
        // is still down.
        FragmentInternetBinding.inflate(activity.getLayoutInflater(), container, true).txtRetry
                .setOnClickListener(v -> activity.start());
    }

    private SharedPreferences prefs() {
        // getPreferences names the file after the activity class, so these are the same
        // preferences MainActivity reads and writes for notification ids and download counts.
        return activity.getPreferences(Context.MODE_PRIVATE);
    }

    private void showRewardedAd(LinearLayout rewardedAd, TextView content, TextView freeDownloadCount) {
        // The title and count are filled even when the card is hidden.
        rewardedAd.setVisibility(Config.isRewardedAdEnabled() ? View.VISIBLE : View.GONE);
        content.setText(Config.getRewardedAdTitle());
        // Read as a long with default 0.
        freeDownloadCount.setText(String.valueOf(prefs().getLong(Config.PREFS_FREE_DOWNLOAD_COUNT, 0)));
    }

    /**
     * A closed banner stays hidden: its id is kept in PREFS_BANNER_NOTIFICATION_ID.
     */
    private void showBanner(LinearLayout banner, ImageView art, TextView content, ImageView closeButton) {
        BannerNotification notification = Config.getBannerNotification();
        // Example: closing banner 7 stores 7, so a later config sending banner 7 stays hidden
        // while banner 8 shows.
        boolean visible = Config.isBannerNotificationEnabled() && notification != null
                && prefs().getInt(Config.PREFS_BANNER_NOTIFICATION_ID, -1) != notification.getId();
        banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) return;
        content.setText(notification.getContent());
        ImageLoader.getInstance().displayImage(notification.getArt(), art);
        // Closing hides the view at once and stores the id for later tab builds.
        closeButton.setOnClickListener(v -> {
            banner.setVisibility(View.GONE);
            prefs().edit().putInt(Config.PREFS_BANNER_NOTIFICATION_ID, notification.getId()).apply();
        });
    }

    /**
     * The API's playlists; a search puts the songs it finds in their place.
     */
    private void showExplore(FragmentExploreBinding explore) {
        // Loading stays until the playlist answer or its error hides it.
        explore.LoadingView.setVisibility(View.VISIBLE);
        explore.HomePlaylistRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each search replaces the list on this same binding.
        explore.btnSearch.setOnClickListener(v -> new SingleInputDialog(activity, text -> search(explore, text))
                .setTitle("Şarkı ara").setSuggestions().show());
        ApiClient.getPlaylists(new PlaylistsCallback() {
            @Override
            public void onResult(String message, ArrayList<Playlist> playlists) {
                explore.LoadingView.setVisibility(View.GONE);
                // A new adapter replaces the list; a tap on a playlist goes to PM.
                explore.HomePlaylistRecyclerView.setAdapter(new TitleAdapter<Playlist>(playlists) {
                    @Override
                    void bind(View view, Playlist playlist) {
                        ((TextView) view).setText(playlist.getName());
                        view.setOnClickListener(v -> PM.showPlaylist(activity, playlist));
                    }
                });
            }

            @Override
            public void onError(String err) {
                // On error the list stays empty and a toast shows the message.
                failed(explore, err);
            }
        });
    }

    /**
     * A tap plays a song, a long press opens its menu. A failed search leaves the list as it was.
     */
    private void search(FragmentExploreBinding explore, String text) {
        // The loading view covers the old list while the search runs.
        explore.LoadingView.setVisibility(View.VISIBLE);
        ApiClient.getSearchResult(text, new SearchCallback() {
            @Override
            public void onResult(String message, String query, ArrayList<Song> songs) {
                explore.LoadingView.setVisibility(View.GONE);
                // Songs take the playlists' place in the same list.
                explore.HomePlaylistRecyclerView.setAdapter(new TitleAdapter<Song>(songs) {
                    @Override
                    void bind(View view, Song song) {
                        ((TextView) view).setText(song.getTitle());
                        // A tap plays at once; the long press returns true so it is not also taken
                        // as a tap.
                        view.setOnClickListener(v -> PM.playSong(song));
                        view.setOnLongClickListener(v -> {
                            PM.showMenuForSong(activity, v, song, false);
                            return true;
                        });
                    }
                });
            }

            @Override
            public void enError(String err) {
                failed(explore, err);
            }
        });
    }

    private void failed(FragmentExploreBinding explore, String err) {
        explore.LoadingView.setVisibility(View.GONE);
        // Both the playlist and the search errors end here: hide loading, show the message.
        Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
    }

    /**
     * One line of text an item.
     */
    private abstract static class TitleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Kept by reference and only read here.
         */
        private final ArrayList<T> items;

        TitleAdapter(ArrayList<T> items) {
            this.items = items;
        }

        abstract void bind(View view, T item);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Padding is given in pixels, so the rows' spacing changes with screen density.
            view.setPadding(32, 32, 32, 32);
            // An empty subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Views are recycled, so bind must set the text and every listener each time to
            // overwrite those of an earlier item.
            bind(holder.itemView, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
