// Stand-in for the app's backend server, which can't be had: a small HTTP server on this machine that answers every API
// method the app calls (one endpoint, POST /api, the method and its parameters as form fields, a Resp in JSON back)
// from a catalogue it holds, and serves the CDN files (template previews and geometry, icons, share images) under /cdn/
// and plain pages under /page/. Counts and orders are kept per device, and only a test's own call marks an order paid.
package server;

import com.google.gson.Gson;
import com.lanvarix.tinter.model.account.Account;
import com.lanvarix.tinter.model.account.AccountExt;
import com.lanvarix.tinter.model.deploy.Review;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.model.http.DataList;
import com.lanvarix.tinter.model.material.HomePager;
import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.model.material.Unlockable;
import com.lanvarix.tinter.model.pay.Order;
import com.lanvarix.tinter.model.promotion.PopupConf;
import com.lanvarix.tinter.model.socials.Share;
import com.lanvarix.tinter.model.store.PropItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

public final class SketchServer {
    /** The categories and how many templates each holds. */
    static final String[] CATEGORIES = {"Animals", "Flowers", "Mandala"};
    static final int[] CATEGORY_SIZES = {25, 8, 6};
    /** The fill colours templates take their regions' colours from. */
    static final int[] PALETTE = {0xE53935, 0xFDD835, 0x43A047, 0x1E88E5, 0x8E24AA, 0xFB8C00, 0x6D4C41};
    public static final int START_TIPS = 2;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final List<Template> templates = new ArrayList<>();
    private final Map<String, Integer> tips = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Per order: the device that ordered and the item type. */
    private final Map<String, String[]> owners = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();
    /** Whether the app's start-up requests for its deploy config (Secret.getServer, Color.isAppInReview) are answered. */
    private final boolean servesStartup;

    private SketchServer(int port, boolean servesStartup) throws IOException {
        this.servesStartup = servesStartup;
        for (int c = 0; c < CATEGORIES.length; c++) {
            for (int i = 0; i < CATEGORY_SIZES[c]; i++) {
                Template t = new Template();
                t.id = CATEGORIES[c].toLowerCase() + "-" + (i + 1);
                t.category = CATEGORIES[c];
                t.name = CATEGORIES[c] + " " + (i + 1);
                t.imgSign = "svg/" + t.id + ".svg";
                t.previewImg = "preview/" + t.id + ".png";
                t.isNew = i == 0 ? 1 : 0;
                t.isHot = i == 1 ? 1 : 0;
                // The first three of each category are free; the rest ask for an unlock of some kind.
                String[] locks = {Unlockable.UNLOCK_WATCH_AD, Unlockable.UNLOCK_WECHAT, Unlockable.UNLOCK_QQ};
                t.unlockType = i < 3 ? Unlockable.UNLOCK_FREE : locks[i % locks.length];
                t.time = 1700000000000L + templates.size() * 1000L;
                templates.add(t);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "sketch-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/api", this::api);
        http.createContext("/cdn/", this::cdn);
        http.createContext("/page/", this::page);
        http.start();
    }

    /** Starts the server on the port of the {@code sketch.server} setting (18080 when unset). */
    public static SketchServer start() throws IOException {
        return start(true);
    }

    /**
     * As {@link #start()}; without servesStartup, the app's start-up requests for its deploy config fail as they do
     * before the server is up, however late they arrive (the tests' choice: each test sets the deploy config it reads).
     */
    public static SketchServer start(boolean servesStartup) throws IOException {
        String url = System.getProperty("sketch.server", "http://127.0.0.1:18080");
        return new SketchServer(URI.create(url).getPort(), servesStartup);
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the server answers on. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A test's own call: the order is paid now, and its hints go to the device that ordered them. */
    public void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.payTime > 0) return;
        order.payTime = System.currentTimeMillis();
        String[] owner = owners.get(orderId);
        for (PropItem item : propItems()) {
            if (item.type.equals(owner[1])) tips.put(owner[0], tipsOf(owner[0]) + item.times);
        }
    }

    /** How many server tips the device has left. */
    public int tipsOf(String deviceId) {
        return tips.getOrDefault(String.valueOf(deviceId), START_TIPS);
    }

    // ---- API

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange);
        String method = params.getOrDefault("method", "");
        Object[] reply;
        try {
            reply = answer(method, params);
        } catch (RuntimeException e) {
            reply = null;
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        if (reply == null) {
            resp.put("err", "error");
            resp.put("errType", "bad_request");
            resp.put("errMsg", "cannot answer " + method);
            resp.put("errUserMsg", "cannot answer " + method);
        } else if (reply[0] instanceof String) {
            resp.put("err", "error");
            resp.put("errType", "failed");
            resp.put("errMsg", reply[0]);
            resp.put("errUserMsg", reply[0]);
        } else {
            resp.put("err", "ok");
            resp.put("res", reply[1]);
            resp.put("ext", reply.length > 2 ? reply[2] : new HashMap<>());
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(resp).getBytes(StandardCharsets.UTF_8));
    }

    /** {ok, res[, ext]} on success, {message} on a failure, null for an unknown method. */
    private Object[] answer(String method, Map<String, String> p) {
        String device = p.getOrDefault("deviceId", "");
        int dot = method.indexOf('.');
        String name = dot >= 0 ? method.substring(dot + 1) : method;
        if (!servesStartup && (method.equals("Secret.getServer") || method.equals("Color.isAppInReview"))) {
            return new Object[]{"start-up config not served"};
        }
        switch (method) {
            case "Secret.getServer":
                return ok(serverConfig());
            case "Color.isAppInReview":
                Review review = new Review();
                review.showAd = "1";
                return ok(review);
            case "ColorFill.getCategoryList":
                return ok(list(Arrays.asList(CATEGORIES)));
            case "ColorFill.getList":
                return ok(page(p.get("category"), Integer.parseInt(p.getOrDefault("offset", "0")),
                        Integer.parseInt(p.getOrDefault("limit", "20"))));
            case "ColorFill.getHomePage":
                HomePager home = new HomePager();
                for (String category : CATEGORIES) home.put(category, page(category, 0, 6).datas);
                return ok(home);
            case "ColorFill.getNext":
                Template next = next(p.get("id"), p.getOrDefault("ids", ""));
                return next != null ? ok(next) : new Object[]{"no more templates"};
            case "ColorFill.getShareData":
                Share share = new Share();
                String subject = p.getOrDefault("subjectId", "app");
                share.id = subject;
                share.shareTitle = "Color365 Sketch";
                share.shareContent = "Colour it in with me";
                share.shareImgUrl = url() + "/cdn/share/" + subject + ".png";
                share.commImage = share.shareImgUrl;
                return ok(share);
            case "ColorFill.getPopupConfV3":
                PopupConf conf = new PopupConf();
                conf.id = "welcome";
                conf.url = url() + "/page/welcome";
                conf.imageSign = "popup/welcome.png";
                conf.dayCount = 1;
                conf.buttonText = "Open";
                return ok(conf);
            case "Tips.getTips":
                return ok(tipsOf(device));
            case "Tips.consumeTips":
                int left = tipsOf(device);
                if (left <= 0) return new Object[]{"no tips left"};
                tips.put(device, left - 1);
                return ok(left - 1);
            case "Tips.getPayConf":
                return ok(list(propItems()));
            case "UserQQ.getLoginInfo":
                Account account = new Account();
                account.id = device;
                account.nickName = "guest";
                AccountExt ext = new AccountExt();
                ext.login = account;
                return new Object[]{true, account, ext};
            default:
                break;
        }
        switch (name) {
            case "genWeixinAppOrder":
            case "genAlipayAppOrder":
            case "genHuaweiOrder":
            case "genVivoOrder":
                return ok(newOrder(p));
            case "getOrderByOwner":
                Order order = orders.get(p.getOrDefault("orderId", ""));
                return order != null ? ok(order) : new Object[]{"no such order"};
            default:
                return null;
        }
    }

    private static Object[] ok(Object res) {
        return new Object[]{true, res};
    }

    private Server serverConfig() {
        Server server = new Server();
        server.host = url();
        server.cdnHost = url() + "/cdn";
        server.androidColoringUnlock = false;
        server.androidShowPropStoreChannels = new ArrayList<>(Arrays.asList("all"));
        return server;
    }

    private static <T> DataList<T> list(List<T> items) {
        DataList<T> list = new DataList<>();
        list.count = items.size();
        list.datas = new ArrayList<>(items);
        return list;
    }

    private DataList<Template> page(String category, int offset, int limit) {
        List<Template> all = new ArrayList<>();
        for (Template t : templates) if (t.category.equals(category)) all.add(t);
        DataList<Template> page = list(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
        page.count = all.size();
        return page;
    }

    private Template next(String id, String ids) {
        List<String> skip = Arrays.asList(ids.split(","));
        boolean after = false;
        for (Template t : templates) {
            if (after && !skip.contains(t.id)) return t;
            after |= t.id.equals(id);
        }
        return null;
    }

    private static List<PropItem> propItems() {
        List<PropItem> items = new ArrayList<>();
        int[][] packs = {{1, 100}, {5, 400}, {9, 600}};
        for (int[] pack : packs) {
            PropItem item = new PropItem();
            item.icon = "icon/tips_" + pack[0] + ".png";
            item.times = pack[0];
            item.payMoney = pack[1];
            item.title = pack[0] + " hints";
            item.type = items.isEmpty() ? "Tips::NewHand" : "Tips::Pack" + pack[0];
            item.showText = "+" + pack[0];
            items.add(item);
        }
        return items;
    }

    private Map<String, Object> newOrder(Map<String, String> p) {
        String orderId = "order-" + orderCount.incrementAndGet();
        Order order = new Order();
        orders.put(orderId, order);
        owners.put(orderId, new String[]{p.getOrDefault("deviceId", ""), p.getOrDefault("type", "")});
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("orderId", orderId);
        reply.put("cpOrderNumber", orderId);
        reply.put("productName", p.getOrDefault("type", ""));
        reply.put("appid", p.get("appid"));
        reply.put("appId", p.get("appid"));
        reply.put("data", "order_id=" + orderId);
        return reply;
    }

    // ---- CDN and pages

    private void cdn(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/cdn/".length());
        String name = path.substring(path.lastIndexOf('/') + 1);
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        Template template = null;
        for (Template t : templates) if (t.id.equals(base)) template = t;
        if (path.startsWith("svg/") && template != null) {
            byte[] svg = svg(template).getBytes(StandardCharsets.UTF_8);
            // Odd templates are stored gzip-compressed, as the app's parser accepts both.
            send(exchange, 200, "image/svg+xml", templates.indexOf(template) % 2 == 1 ? gzip(svg) : svg);
        } else if (path.startsWith("preview/") && template != null) {
            send(exchange, 200, "image/png", preview(template));
        } else if (path.startsWith("icon/") || path.startsWith("popup/") || path.startsWith("share/")) {
            send(exchange, 200, "image/png", png(64, 64, (x, y) -> PALETTE[Math.abs(path.hashCode()) % PALETTE.length]));
        } else {
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/page/".length());
        send(exchange, 200, "text/html; charset=utf-8",
                ("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The template's regions: a grid of cells, each cell one region with its number box, and their outlines. */
    static String svg(Template t) {
        int index = Math.abs(t.id.hashCode());
        int rows = 2 + index % 2, cols = 3, cell = 100;
        StringBuilder blocks = new StringBuilder(), lines = new StringBuilder();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int x = c * cell, y = r * cell;
                String d = "M" + x + " " + y + "h" + cell + "v" + cell + "h-" + cell + "Z";
                blocks.append("<path id=\"").append(x).append(' ').append(y).append(' ').append(cell).append(' ')
                        .append(cell).append("\" fill=\"").append(String.format("#%06X", colour(t, r, c)))
                        .append("\" d=\"").append(d).append("\"/>");
            }
        }
        // The outlines are thin bars along the grid's lines, as the app fills its outline layer.
        int width = cols * cell, height = rows * cell;
        for (int x = 0; x <= width; x += cell) {
            lines.append("<path fill=\"#000000\" d=\"M").append(Math.max(0, x - 1)).append(" 0h2v").append(height)
                    .append("h-2Z\"/>");
        }
        for (int y = 0; y <= height; y += cell) {
            lines.append("<path fill=\"#000000\" d=\"M0 ").append(Math.max(0, y - 1)).append("h").append(width)
                    .append("v2h-").append(width).append("Z\"/>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 "
                + cols * cell + " " + rows * cell + "\"><g id=\"block\">" + blocks + "</g><g id=\"line\">" + lines
                + "</g></svg>";
    }

    static int colour(Template t, int row, int col) {
        int index = Math.abs(t.id.hashCode());
        return PALETTE[(index + row * 2 + col) % 3 + index % (PALETTE.length - 2)];
    }

    /** The template coloured in, 3 pixels for each unit of its grid's cells. */
    static byte[] preview(Template t) {
        int rows = 2 + Math.abs(t.id.hashCode()) % 2;
        return png(90, 30 * rows, (x, y) -> colour(t, y / 30, x / 30));
    }

    public interface Pixels {
        int rgb(int x, int y);
    }

    /** An RGB PNG of the given pixels. */
    public static byte[] png(int width, int height, Pixels pixels) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int rgb = pixels.rgb(x, y);
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(header, 0, width);
        putInt(header, 4, height);
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    // ---- HTTP

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
