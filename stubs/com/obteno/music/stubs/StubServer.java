// Stands in for the app's API, converter and suggestion servers, answering from stub-data.json.
package com.obteno.music.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StubServer {
    private static final Locale TR = Locale.forLanguageTag("tr");
    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private StubServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] p = path.substring(1).split("/", -1);
            if (path.startsWith("/base/")) api(ex, p, q);
            else if (path.equals("/convert/") || path.equals("/convert")) convert(ex, q.getOrDefault("video", ""));
            else if (p.length == 2 && p[0].equals("files") && p[1].endsWith(".mp3") && song(p[1].substring(0, p[1].length() - 4)) != null)
                send(ex, 200, "audio/mpeg", silentWav());
            else if (p.length == 2 && p[0].equals("art") && p[1].endsWith(".png")) send(ex, 200, "image/png", png(p[1]));
            else if (path.equals("/complete/search")) {
                String text = q.getOrDefault("q", "");
                JsonArray titles = new JsonArray();
                if (!text.trim().isEmpty())
                    for (JsonElement s : data.getAsJsonArray("songs"))
                        if (contains(str(s, "title"), text)) titles.add(str(s, "title"));
                JsonArray answer = new JsonArray();
                answer.add(text);
                answer.add(titles);
                json(ex, answer);
            } else send(ex, 404, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String[] p, Map<String, String> q) throws IOException {
        String what = p.length > 1 ? p[1] : "";
        String id = p.length > 2 ? p[2] : "";
        JsonObject content = new JsonObject();
        if (what.equals("config") && p.length == 2) {
            content = absolute(data.getAsJsonObject("config").deepCopy());
            content.addProperty("convertBaseUrl", baseUrl() + "convert/");
        } else if (what.equals("search") && p.length == 2) {
            String text = q.getOrDefault("q", "");
            if (text.trim().isEmpty()) { fail(ex, "Arama metni boş olamaz"); return; }
            JsonArray songs = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("songs"))
                if (contains(str(s, "title"), text) || contains(str(s, "channelTitle"), text)) songs.add(brief(s.getAsJsonObject()));
            if (songs.size() == 0) { fail(ex, "Şarkı bulunamadı"); return; }
            content.addProperty("query", text);
            content.add("songs", songs);
        } else if (what.equals("details") && p.length == 3) {
            JsonObject s = song(id);
            if (s == null) { fail(ex, "Şarkı bulunamadı"); return; }
            for (String key : new String[]{"channelTitle", "title", "duration"}) content.add(key, s.get(key));
            content.addProperty("artLow", baseUrl() + "art/" + id + ".png");
            content.addProperty("artHigh", baseUrl() + "art/" + id + "_high.png");
        } else if (what.equals("playlists") && p.length == 2) {
            JsonArray lists = new JsonArray();
            for (JsonElement l : data.getAsJsonArray("playlists")) {
                JsonObject item = new JsonObject();
                item.add("playlistId", l.getAsJsonObject().get("playlistId"));
                item.add("name", l.getAsJsonObject().get("name"));
                lists.add(item);
            }
            content.add("playlists", lists);
        } else if (what.equals("playlist") && p.length == 3) {
            JsonObject list = find(data.getAsJsonArray("playlists"), "playlistId", id);
            if (list == null) { fail(ex, "Çalma listesi bulunamadı"); return; }
            JsonArray songs = new JsonArray();
            for (JsonElement songId : list.getAsJsonArray("songs")) {
                JsonObject s = song(songId.getAsString());
                if (s != null) songs.add(brief(s));
            }
            content.add("songs", songs);
        } else if (what.equals("download") && p.length == 3) {
            JsonObject s = song(id);
            if (s == null) { fail(ex, "Şarkı bulunamadı"); return; }
            content.add("urls", s.getAsJsonArray("formats").deepCopy());
        } else if (what.equals("video") && p.length == 4) {
            JsonObject s = song(id);
            if (s == null || find(s.getAsJsonArray("formats"), "id", p[3]) == null) { send(ex, 404, "text/plain", new byte[0]); return; }
            send(ex, 200, "video/mp4", video(id + "/" + p[3]));
            return;
        } else { send(ex, 404, "text/plain", new byte[0]); return; }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", "Başarılı");
        answer.add("content", content);
        json(ex, answer);
    }

    private void convert(HttpExchange ex, String video) throws IOException {
        int v = video.indexOf("v=");
        String id = v < 0 ? "" : video.substring(v + 2).split("&")[0];
        JsonObject s = song(id);
        boolean ok = s != null && s.has("convertible") && s.get("convertible").getAsBoolean();
        JsonObject answer = new JsonObject();
        answer.addProperty("link", ok ? baseUrl() + "files/" + id + ".mp3" : "");
        answer.addProperty("length", ok ? str(s, "duration") : "");
        json(ex, answer);
    }

    private void fail(HttpExchange ex, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        answer.add("content", null);
        json(ex, answer);
    }

    private JsonObject absolute(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) absolute(e.getValue().getAsJsonObject());
            else if (e.getKey().equals("art") || e.getKey().equals("image"))
                e.setValue(new JsonPrimitive(baseUrl() + e.getValue().getAsString()));
        }
        return o;
    }

    private JsonObject brief(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"youtubeId", "title", "channelTitle", "duration"}) o.add(key, s.get(key));
        return o;
    }

    private JsonObject song(String id) { return find(data.getAsJsonArray("songs"), "youtubeId", id); }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items)
            if (str(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonElement e, String key) { return e.getAsJsonObject().get(key).getAsString(); }

    private static boolean contains(String text, String part) { return text.toLowerCase(TR).contains(part.toLowerCase(TR)); }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /**
     * The body sent for .mp3 files under the audio/mpeg type is this short WAV file, not MP3 data.
     */
    private static byte[] silentWav() {
        int samples = 4000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }

    private static byte[] video(String key) {
        byte[] body = new byte[2048];
        ByteBuffer.wrap(body).putInt(24).put("ftypisom".getBytes()).putInt(512).put("isommp41".getBytes()).put(key.getBytes(StandardCharsets.UTF_8));
        return body;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, JsonElement answer) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
