/*
 * Drives every ApiClient request against a stub server and checks that failures reach the error
 * callback with a message. Each callback is a recording proxy from ApiTest.record that appends to
 * calls, and next waits for one entry and clears the list so each assertion sees only its own
 * request. The last test runs all eight requests twice, first with the server down and then with a
 * server that answers 500. It then puts the stub back on the same port.
 */
package com.obteno.music;

import static com.obteno.music.ApiTest.await;
import static com.obteno.music.ApiTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obteno.music.api.ApiClient;
import com.obteno.music.api.callbacks.AutoCompleteCallback;
import com.obteno.music.api.callbacks.ConfigCallback;
import com.obteno.music.api.callbacks.DataCallback;
import com.obteno.music.api.callbacks.DetailsCallback;
import com.obteno.music.api.callbacks.DownloadDataCallback;
import com.obteno.music.api.callbacks.PlaylistDetailsCallback;
import com.obteno.music.api.callbacks.PlaylistsCallback;
import com.obteno.music.api.callbacks.SearchCallback;
import com.obteno.music.stubs.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The API's error paths: the server's own "success: false", the converter's empty link, a server
 * that is down or answers an error status.
 */
public class ApiErrorTest extends AppTest {
    private final List<Object[]> calls = new ArrayList<>();

    /**
     * Clearing after each read keeps the next await from seeing an older call.
     */
    private List<Object> next() {
        List<Object> call = Arrays.asList(await(calls));
        calls.clear();
        return call;
    }

    @Test
    public void serverRefusalsReachTheErrorCallbacks() {
        // The search callback's error method is enError, so its expected name differs from the
        // others.
        ApiClient.getSearchResult("", record(SearchCallback.class, calls));
        assertEquals(Arrays.asList("enError", "Arama metni boş olamaz"), next());
        ApiClient.getDetails("nope", record(DetailsCallback.class, calls));
        assertEquals(Arrays.asList("onError", "Şarkı bulunamadı"), next());
        ApiClient.getPlaylistDetails("nope", record(PlaylistDetailsCallback.class, calls));
        assertEquals(Arrays.asList("onError", "Çalma listesi bulunamadı"), next());
        ApiClient.getDownloadData("nope", record(DownloadDataCallback.class, calls));
        assertEquals(Arrays.asList("onError", "Şarkı bulunamadı"), next());
    }

    @Test
    public void anEmptyConverterLinkCannotBeSaved() {
        startApp();
        // getData turns an empty link into an error rather than a result.
        ApiClient.getData("d4e5f6g7h8i", record(DataCallback.class, calls));
        assertEquals(Arrays.asList("onError", "Şarkı kaydedilemiyor."), next());
    }

    @Test
    public void aServerThatIsDownOrAnswersAnErrorStatusReachesEachErrorCallback() throws IOException {
        startApp();
        withServerDown(this::callEach);
        // The port is kept so the failing server, and later the stub again, sit where ApiClient
        // already points.
        int port = server.port();
        server.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path gets status 500 and, with length -1, no body.
        failing.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        failing.start();
        try {
            callEach();
        } finally {
            failing.stop(0);
            // Restored in finally so later tests find the stub even if a call throws.
            server = StubServer.start(port);
        }
        for (Object[] call : calls) {
            // Each recorded call must be enError or onError, never a result, and must carry a
            // message.
            assertEquals(call[0].equals("enError") ? "enError" : "onError", call[0]);
            assertNotNull(call[1]);
        }
    }

    private void callEach() {
        // Eight requests follow, so the wait ends once eight more calls are recorded, one for
        // each.
        int all = calls.size() + 8;
        ApiClient.getConfig(record(ConfigCallback.class, calls));
        ApiClient.getSearchResult("Gül", record(SearchCallback.class, calls));
        ApiClient.getSuggestions("Gül", record(AutoCompleteCallback.class, calls));
        ApiClient.getDetails("a1b2c3d4e5f", record(DetailsCallback.class, calls));
        ApiClient.getPlaylists(record(PlaylistsCallback.class, calls));
        ApiClient.getPlaylistDetails("PLpop01", record(PlaylistDetailsCallback.class, calls));
        ApiClient.getDownloadData("a1b2c3d4e5f", record(DownloadDataCallback.class, calls));
        ApiClient.getData("a1b2c3d4e5f", record(DataCallback.class, calls));
        waitFor(() -> calls.size() == all);
    }
}
