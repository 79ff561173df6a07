/*
 * Shows the song PM holds as visible: its title and menu at once, then, for a remote song only,
 * the channel, duration and large art fetched by its YouTube id. A failed fetch shows the error as
 * a toast and leaves those fields empty. Permission answers go to PM so a save begun from the menu
 * can continue.
 */
package com.obteno.music.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obteno.music.R;
import com.obteno.music.api.ApiClient;
import com.obteno.music.api.callbacks.DetailsCallback;
import com.obteno.music.backend.PM;
import com.obteno.music.backend.models.Song;

/**
 * The song in PM.getVisibleSong(): its details from the API and its menu.
 */
public class SongActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song);
        // Read once at creation and used right away for the title, so a song must be set in PM
        // before this screen opens.
        Song song = PM.getVisibleSong();
        ((TextView) findViewById(R.id.txtTitle)).setText(song.getTitle());
        findViewById(R.id.btnMenu).setOnClickListener(v -> PM.showMenuForSong(this, v, song, true));
        // Local songs have no details to fetch and keep only their title and menu.
        if (!song.isRemote()) return;
        ApiClient.getDetails(song.getYoutubeId(), new DetailsCallback() {
            @Override
            public void onResult(String message, String channelTitle, String title, String duration, String artLow, String artHigh) {
                ((TextView) findViewById(R.id.txtChannel)).setText(channelTitle);
                ((TextView) findViewById(R.id.txtDuration)).setText(duration);
                // The high art is used; the low art and the returned title are not.
                ImageLoader.getInstance().displayImage(artHigh, (ImageView) findViewById(R.id.imgArt));
            }

            @Override
            public void onError(String err) {
                Toast.makeText(SongActivity.this, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same hand-off as MainActivity, so a save started from this screen's menu resumes here.
        PM.resumePendingSave(this, requestCode);
    }
}
