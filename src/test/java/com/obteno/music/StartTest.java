/*
 * Robolectric tests of app start: the config served by the test server ends up in Config and on
 * the home screen, the generated view bindings inflate, the no-network screen appears and its
 * retry leads home, and home comes up even when the API is down. Each test starts the app through
 * AppTest and then checks which views are shown. screen() walks the view tree to print the text a
 * user would see.
 */
package com.obteno.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obteno.music.databinding.FragmentExploreBinding;
import com.obteno.music.databinding.FragmentHomeBinding;
import com.obteno.music.databinding.FragmentHomeNewBinding;
import com.obteno.music.databinding.FragmentInternetBinding;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    /** Also the app's start command (README): it prints what the screen shows. */
    @Test
    public void startPutsServedConfigIntoConfigAndShowsHome() {
        startApp();
        waitFor(() -> shown(R.id.ProTitle));
        // StubServer's config answer sets convertBaseUrl to its own base URL plus convert/, so
        // this shows the value came from the served config.
        assertEquals(server.baseUrl() + "convert/", Config.CONVERT_BASE_URL);
        assertTrue(Config.isProEnabled());
        // The same interval of five that SaveTest expects when every fifth save shows the Pro
        // dialog.
        assertEquals(5, Config.getProPackageInterval());
        assertEquals(Config.getProPackage().getTitle(), text(R.id.ProTitle));
        assertEquals(Config.getBannerNotification().getContent(), text(R.id.BannerContent));
        System.out.println("Screen:" + screen(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void eachBindingOpensItsLayoutAndRefusesAWrongTag() {
        LayoutInflater inflater = LayoutInflater.from(startApp());
        assertNotNull(FragmentHomeBinding.inflate(inflater).ProTitle);
        assertNotNull(FragmentHomeNewBinding.inflate(inflater).AllMusics);
        assertNotNull(FragmentExploreBinding.inflate(inflater).HomePlaylistRecyclerView);
        assertNotNull(FragmentInternetBinding.inflate(inflater).txtRetry);
        View wrong = new FrameLayout(activity);
        // The tag names the home layout, so binding this view as the explore layout is expected to
        // throw with that tag in the message.
        wrong.setTag("layout/fragment_home_0");
        try {
            FragmentExploreBinding.bind(wrong);
            fail("a view with another layout's tag was bound");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("layout/fragment_home_0"));
        }
    }

    @Test
    public void withoutNetworkNoConnectionShowsAndRetryShowsHomeOnceBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back before Retry is tapped.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network while the app starts, so the retry view is expected instead of home.
        shadowOf(cm).setActiveNetworkInfo(null);
        startApp();
        assertTrue(shown(R.id.txtRetry));
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.txtRetry).performClick();
        // After Retry with the network back, home is loaded and the retry view is gone.
        waitFor(() -> shown(R.id.BannerNotification));
        assertFalse(shown(R.id.txtRetry));
    }

    @Test
    public void startShowsHomeWhenTheApiFails() {
        // The whole start runs while the server is down; the feedback button shows that home still
        // comes up.
        withServerDown(this::startApp);
        assertTrue(shown(R.id.FeedbackButton));
    }

    /**
     * Lists the text of every shown TextView, buttons included, in depth-first order, each on its
     * own indented line; a hidden view hides its whole subtree.
     */
    private static String screen(View view) {
        if (!view.isShown()) return "";
        if (view instanceof TextView) return "\n  " + ((TextView) view).getText();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
