// Stand-in for the YouDao ad network's servers (the ad server that answers ad requests, the conversion and
// tracking hosts, and the ads' files), which can't be had: a small HTTP server on this machine. Each ad request is
// answered with an ad it makes for the ad unit asked for (an image ad, an HTML interstitial or a video ad, by the
// unit's name), whose image, pages, video, app file and tracker links all point back at this server; every request
// it gets is kept, so a run or test can see what reached it. The SDK code finds it through the setting
// ads.tracking.SdkSettings.SERVER_PROPERTY ("youdao.server").
package com.youdao.sdk.common;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import server.SketchServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class YouDaoAdServer {
    /** The package name of the app the app ads advertise. */
    public static final String APP_PACKAGE = "com.example.advertised";

    private final HttpServer http;
    private final List<String> requests = new ArrayList<>();
    private final AtomicInteger adCount = new AtomicInteger();

    private YouDaoAdServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "youdao-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the given port of this machine; 0 takes a free one. */
    public static YouDaoAdServer start(int port) throws IOException {
        return new YouDaoAdServer(port);
    }

    /** Starts the server on the port of the {@code youdao.server} setting (18081 when unset). */
    public static YouDaoAdServer start() throws IOException {
        return start(URI.create(System.getProperty("youdao.server", "http://127.0.0.1:18081")).getPort());
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the server answers on. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Every request so far, as path and query, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Waits up to timeoutMs for a request whose path and query start with the prefix; the first such request. */
    public String awaitRequest(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (String request : requests()) {
                if (request.startsWith(prefix)) return request;
            }
            if (System.currentTimeMillis() > end) return null;
            Thread.sleep(20);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        synchronized (this) {
            requests.add(uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());
        }
        Map<String, String> query = query(uri.getRawQuery());
        switch (path) {
            case "/gorgon/request.s":
                ad(exchange, query.getOrDefault("id", ""));
                return;
            case "/ad/image.png":
                send(exchange, 200, "image/png", SketchServer.png(64, 10, (x, y) -> 0x1E88E5));
                return;
            case "/ad/landing.html":
                send(exchange, 200, "text/html; charset=utf-8", page("Landing page",
                        "<a href=\"" + url() + "/ad/next.html\">More</a> <a href=\"" + url() + "/ad/app.apk\">Download</a>"));
                return;
            case "/ad/next.html":
                send(exchange, 200, "text/html; charset=utf-8", page("Next page", "<p>More about the app</p>"));
                return;
            case "/ad/video.mp4":
                send(exchange, 200, "video/mp4", video());
                return;
            case "/ad/app.apk":
                send(exchange, 200, "application/vnd.android.package-archive", apk());
                return;
            case "/js/sdk/track.js":
                send(exchange, 200, "application/javascript",
                        "document.addEventListener('submit',function(e){sniffer.submit('form');});"
                                .getBytes(StandardCharsets.UTF_8));
                return;
            default:
                if (path.startsWith("/track/") || path.startsWith("/api/push/") || path.startsWith("/gorgon/")) {
                    send(exchange, 200, "text/plain", new byte[0]);
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
        }
    }

    /** An ad made for the unit: a video ad for reward units, an HTML ad for full-screen units, else an image ad. */
    private void ad(HttpExchange exchange, String unit) throws IOException {
        String upper = unit.toUpperCase();
        String type = upper.contains("REWARD") ? "video" : upper.contains("FULLSCREEN") || upper.contains("INTERSTITIAL")
                ? "html" : "native";
        String id = "ad" + adCount.incrementAndGet();
        String track = url() + "/track/";
        JSONObject ad = new JSONObject();
        try {
            ad.put("adId", id);
            ad.put("creativeid", "c-" + id);
            ad.put("bidid", "b-" + id);
            ad.put("ydext", "ext-" + id);
            ad.put("title", "Stand-in ad " + id);
            ad.put("text", "An ad of the stand-in network");
            ad.put("ctatext", "Open");
            ad.put("clk", url() + "/ad/landing.html");
            ad.put("imptracker", new JSONArray().put(track + "imp?ad=" + id));
            ad.put("clktrackers", new JSONArray().put(track + "click?ad=" + id));
            ad.put("appdownloadtrackers", new JSONArray().put(track + "download?ad=" + id));
            ad.put("packageName", APP_PACKAGE);
            ad.put("packageVersion", "1.0");
            ad.put("appName", "Advertised app");
            switch (type) {
                case "native":
                    ad.put("mainimage", url() + "/ad/image.png");
                    break;
                case "html":
                    ad.put("Html-Response-Body", new String(page("Interstitial", "<a href=\"" + url() + "/ad/landing.html\">"
                            + "<img src=\"" + url() + "/ad/image.png\"/></a>"), StandardCharsets.UTF_8));
                    break;
                default:
                    ad.put("videourl", url() + "/ad/video.mp4");
                    ad.put("endcardhtml", new String(page("End card", "<a href=\"" + url() + "/ad/landing.html\">Open</a>"),
                            StandardCharsets.UTF_8));
                    ad.put("prefetch", true);
                    ad.put("videoloaded", new JSONArray().put(track + "videoloaded?ad=" + id));
                    ad.put("callbacktrackers", new JSONArray().put(track + "callback?ad=" + id + "&data=[DATA]"));
                    ad.put("error", new JSONArray().put(track + "error?ad=" + id + "&code=[CODE]"));
                    ad.put("playtrackers", new JSONObject()
                            .put("videoclose", new JSONArray().put(track + "videoclose?ad=" + id))
                            .put("endcardview", new JSONArray().put(track + "endcardview?ad=" + id))
                            .put("playpercentage", new JSONArray().put(new JSONObject().put("checkpoint", 1.0)
                                    .put("urls", new JSONArray().put(track + "played?ad=" + id)))));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().add("X-Adtype", type);
        send(exchange, 200, "application/json; charset=utf-8", ad.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] page(String title, String body) {
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A small MP4 file: its file-type box and an empty media data box. */
    private static byte[] video() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(ftyp, 0, ftyp.length);
        byte[] mdat = new byte[4096];
        mdat[2] = 0x10;
        mdat[4] = 'm';
        mdat[5] = 'd';
        mdat[6] = 'a';
        mdat[7] = 't';
        out.write(mdat, 0, mdat.length);
        return out.toByteArray();
    }

    /** A small app package: a zip holding a manifest entry. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + APP_PACKAGE + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
