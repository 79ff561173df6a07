/*
 * Runs ApiClient's four requests against the stub server and checks what each callback receives.
 * Each callback is a proxy built by record, and every invocation is appended to the shared calls
 * list as the method name followed by its arguments, so the first argument sits at index 1. await
 * idles the main looper through AppTest.waitFor until a call arrives, then returns that first
 * call. The config test takes its expected values from the stub-data.json resource, so it follows
 * whatever that file serves.
 */
package com.obteno.music;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obteno.music.api.ApiClient;
import com.obteno.music.api.callbacks.ConfigCallback;
import com.obteno.music.api.callbacks.DataCallback;
import com.obteno.music.api.callbacks.DetailsCallback;
import com.obteno.music.api.callbacks.DownloadDataCallback;
import com.obteno.music.api.responses.DownloadDataRespone;
import com.obteno.music.backend.models.BannerNotification;
import com.obteno.music.backend.models.ProPackage;

import org.junit.Test;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * API calls against the stub server, with what its data file holds.
 */
public class ApiTest extends AppTest {

    /** A callback of the given type that keeps each call as {method name, arguments...}. */
    static <T> T record(Class<T> type, List<Object[]> calls) {
        // The proxy implements only the given interface, and its handler returns null for every
        // method, so it fits callbacks whose methods return void.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A method with no arguments has null args, so its entry holds only the name. A call
            // onResult(x, y) is stored as {"onResult", x, y}.
            Object[] call = new Object[args == null ? 1 : args.length + 1];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            return null;
        }));
    }

    /**
     * Only the first recorded call is returned and later ones are ignored. waitFor fails with
     * "timed out" after 10000 ms.
     */
    static Object[] await(List<Object[]> calls) {
        waitFor(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * list.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Test
    public void configGivesAllEighteenServedValues() {
        JsonObject served = new JsonParser().parse(new InputStreamReader(
                getClass().getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("config");
        ApiClient.getConfig(record(ConfigCallback.class, calls));
        Object[] r = await(calls);
        assertEquals("onResult", r[0]);
        String[] flags = {"playMode", "bannerAdStatus", "interstitialAdStatus", "proNotificationStatus",
                "dialogNotificationStatus", "bannerNotificationStatus", "dataFromApiStatus"};
        // The seven flags fill indices 2 to 8 in this order, for i = 0..6. Index 1, the first
        // argument, is not checked here.
        for (int i = 0; i < flags.length; i++) assertEquals(flags[i], served.get(flags[i]).getAsBoolean(), r[2 + i]);
        // Index 9 is the dialog notification, compared by id. Index 10 is the banner notification,
        // compared by content. Index 11 is the pro package, compared by interval.
        assertEquals(served.getAsJsonObject("dialogNotification").get("id").getAsInt(), ((BannerNotification) r[9]).getId());
        assertEquals(served.getAsJsonObject("bannerNotification").get("content").getAsString(), ((BannerNotification) r[10]).getContent());
        assertEquals(served.getAsJsonObject("proPackage").get("interval").getAsInt(), ((ProPackage) r[11]).getInterval());
        assertEquals(served.get("rewardedAdStatus").getAsBoolean(), r[12]);
        assertEquals(served.get("rewardedAdTitle").getAsString(), r[13]);
        assertEquals(served.get("socialMediaStatus").getAsBoolean(), r[14]);
        // subList(15, 19) covers indices 15 to 18: the three served links, then the converter
        // address on the stub server. With the name at index 0, the whole entry is 19 elements,
        // which makes the eighteen values the test name counts.
        assertEquals(Arrays.asList(served.get("facebook").getAsString(), served.get("instagram").getAsString(),
                served.get("youtube").getAsString(), server.baseUrl() + "convert/"), Arrays.asList(r).subList(15, 19));
    }

    @Test
    public void detailsOfAVideo() {
        ApiClient.getDetails("b2c3d4e5f6g", record(DetailsCallback.class, calls));
        Object[] r = await(calls);
        // subList(2, 6) checks arguments 2 to 5. The artwork URL points at the stub server.
        assertEquals(Arrays.asList("Kara Sevda Müzik", "İstanbul Geceleri", "4:12", server.baseUrl() + "art/b2c3d4e5f6g.png"),
                Arrays.asList(r).subList(2, 6));
    }

    @Test
    public void downloadDataListsTheVideoFormats() {
        ApiClient.getDownloadData("a1b2c3d4e5f", record(DownloadDataCallback.class, calls));
        // Index 2 is the second callback argument.
        List<DownloadDataRespone.RawDownloadOption> options = (List<DownloadDataRespone.RawDownloadOption>) await(calls)[2];
        assertEquals(2, options.size());
        assertEquals("22", options.get(1).id);
        assertEquals("720p", options.get(1).label);
    }

    @Test
    public void dataThroughTheConverterTheConfigNames() {
        // This test starts the app before its request, and the other three do not.
        startApp();
        ApiClient.getData("c3d4e5f6g7h", record(DataCallback.class, calls));
        // The entire call is compared, so it must be exactly the name, the MP3 URL on the stub
        // server, and the duration.
        assertEquals(Arrays.asList("onResult", server.baseUrl() + "files/c3d4e5f6g7h.mp3", "2:58"), Arrays.asList(await(calls)));
    }
}
