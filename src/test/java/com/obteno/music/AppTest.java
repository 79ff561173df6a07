package com.obteno.music;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteno.music.stubs.StubServer;
import com.obteno.music.ui.activities.ListActivity;
import com.obteno.music.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * Runs the app as it starts: the stub server stands in for its servers, MainActivity is the start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    static {
        // Retrofit answers on the main thread, as on a phone, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        server = StubServer.start(0);
        System.setProperty("obteno.baseUrl", server.baseUrl());
        System.setProperty("obteno.suggestionBaseUrl", server.baseUrl());
    }

    protected MainActivity activity;

    @Before
    public void playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Starts the app and waits for its first screen. */
    protected MainActivity startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.container)).getChildCount() > 0);
        return activity;
    }

    /** Shows the explore tab and waits for its list. */
    protected ViewGroup explore() {
        activity.findViewById(R.id.tabExplore).performClick();
        ViewGroup list = activity.findViewById(R.id.HomePlaylistRecyclerView);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Opens the first playlist of the explore tab, as a tap there does. */
    protected ListActivity listScreen() {
        explore().getChildAt(0).performClick();
        return Robolectric.buildActivity(ListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Runs the action with the stub server down, then starts it again on its port. */
    protected static void withServerDown(Runnable action) {
        int port = server.port();
        server.stop();
        try {
            action.run();
        } finally {
            server = StubServer.start(port);
        }
    }

    /** Runs the main looper until the condition holds: the app's answers come on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
