/*
 * Stands in for the app's backend server (not to be had here): a small HTTP server on this
 * machine that answers every call of api.ApiClient from its data file, doing the work for real
 * (filters, pages, state changes, pay settling), and serves the pictures and the H5 page the
 * data names.
 *
 * Data: read from the file stubs/server/data.json, relative to the working directory (the
 * project root, where Maven runs the tests); kept in memory; reset() reads it again. While
 * loading, a text "now", "now+30m", "now-2d" (units s, m, h, d) becomes that time as
 * "yyyy-MM-dd HH:mm:ss", and a text starting with "/img/" or "/h5/" becomes a full url on this
 * server.
 *
 * Paths: POST (or GET) <base path><method> with form parameters -> the JSON reply
 * {"Code","Message","Result","Total"}; GET /img/<name>[?size=px] -> a solid PNG (colour from the
 * name); GET /h5/groupHelp -> the group-buy help page.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    public static final String DATA_FILE = "stubs/server/data.json";

    private static final Pattern RELATIVE_TIME = Pattern.compile("now(?:([+-]\\d+)([smhd]))?");
    private static final String HELP_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>拼团玩法</title></head>"
            + "<body><h1>拼团玩法</h1><ol><li>选择拼团商品，支付开团或参团</li><li>邀请好友参团，人满即成团</li>"
            + "<li>到期未成团，款项原路退回</li></ol></body></html>";

    private static BackendServer running;

    private final HttpServer http;
    private final String origin;
    private final String apiPath;
    private Shop shop;

    /**
     * Starts the server at the host, port and path of the base url, e.g.
     * "http://127.0.0.1:18090/api/" (the app's api_base_url); once: a later call gives the running
     * server. Robolectric loads this class again for each test configuration: the server of
     * another class loader is stopped first (its stop is kept as a Runnable in the system
     * properties). Call reset() for fresh data.
     */
    public static synchronized BackendServer start(String baseUrl) throws IOException {
        if (running == null) {
            Object other = System.getProperties().get(BackendServer.class.getName());
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            running = new BackendServer(URI.create(baseUrl));
            System.getProperties().put(BackendServer.class.getName(), (Runnable) running::stop);
        }
        return running;
    }

    private BackendServer(URI base) throws IOException {
        origin = base.getScheme() + "://" + base.getHost() + ":" + base.getPort();
        apiPath = base.getPath();
        reset();
        http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext(apiPath, this::answerApi);
        http.createContext("/img/", this::answerImage);
        http.createContext("/h5/groupHelp", ex -> send(ex, 200, "text/html; charset=utf-8",
                HELP_PAGE.getBytes(StandardCharsets.UTF_8)));
        http.start();
    }

    /** Stops the server; a later start() starts a new one. */
    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    /** Reads the data file again: all changes (cancels, receipts, settled payments) are gone. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        shop = new Shop((JsonObject) resolve(data, System.currentTimeMillis()), origin);
    }

    /** Turns the relative times and the picture / page paths of the data into real ones. */
    private JsonElement resolve(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(entry.getValue(), now));
            }
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, resolve(e.getAsJsonArray().get(i), now));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = RELATIVE_TIME.matcher(s);
            if (m.matches()) {
                long offset = 0;
                if (m.group(1) != null) {
                    long unit = "s".equals(m.group(2)) ? 1000L : "m".equals(m.group(2)) ? 60000L
                            : "h".equals(m.group(2)) ? 3600000L : 86400000L;
                    offset = Long.parseLong(m.group(1)) * unit;
                }
                return new JsonPrimitive(Shop.formatTime(now + offset));
            }
            if (s.startsWith("/img/") || s.startsWith("/h5/")) {
                return new JsonPrimitive(origin + s);
            }
        }
        return e;
    }

    private void answerApi(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestURI().getPath().substring(apiPath.length());
            Map<String, String> params = new HashMap<>();
            readForm(ex.getRequestURI().getRawQuery(), params);
            try (InputStream in = ex.getRequestBody()) {
                readForm(new String(readAll(in), StandardCharsets.UTF_8), params);
            }
            String reply;
            synchronized (this) {
                reply = shop.call(method, params);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no method " + method).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A solid square in a colour taken from the picture's name; "size" (px) gives its side, 120 by default. */
    private void answerImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        Map<String, String> params = new HashMap<>();
        readForm(ex.getRequestURI().getRawQuery(), params);
        int size = 120;
        try {
            size = Math.max(8, Math.min(800, Integer.parseInt(params.get("size"))));
        } catch (Exception ignored) {
            // no or bad size: the default
        }
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void readForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
