/*
 * STAND-IN, not the real thing: a small local stand-in for the shop's WordPress/WooCommerce site with the
 * app maker's plugin, which cannot be had here. Written from the app's own requests and the keys it reads
 * back (the links of com.mivanix.API.LinkMaker), not from any published plugin. For tests and local runs only.
 *
 * http://127.0.0.1:<port>          the main (directory) site: ?GET_setting
 * http://127.0.0.1:<port>/store1   and /store2: the shops (every route the app requests, see Store and Sales)
 * /img/<name>.png[?shape=..&word=..] a tiny generated PNG;  /files/<name>: a small downloadable file
 * /__reset (any prefix)            reloads stubs/shopserver/shop-data.json and forgets everything stored since
 * Start: java -cp <classes>:<android-all jar (org.json)> shopserver.ShopServer [port]   (default 8080)
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopServer {
    public static final String MAIN = "http://127.0.0.1:8080";
    static final String DATA = "stubs/shopserver/shop-data.json";
    private static final Pattern STORE = Pattern.compile("^/(store\\d+)(/.*)?$");

    private final HttpServer http;
    private JSONObject mainSettings;
    private final Map<String, Store> stores = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();

    private ShopServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    /** Reloads the data file: every change made through the API since the last load is forgotten. */
    public synchronized void reset() {
        try {
            JSONObject d = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
            mainSettings = d.getJSONObject("main").getJSONObject("settings");
            stores.clear();
            JSONObject s = d.getJSONObject("stores");
            for (Iterator<String> it = s.keys(); it.hasNext(); ) {
                String k = it.next();
                stores.put(k, new Store(k, s.getJSONObject(k)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load " + DATA + " (run from the project folder)", e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Stand-in shop server on http://127.0.0.1:" + port + " (stores /store1, /store2)");
    }

    /** One request: method, route, query parameters and the JSON document it carries. */
    static final class Req {
        String method, route, rawQuery;
        Map<String, String> q = new LinkedHashMap<>();
        JSONObject in = new JSONObject();

        String q(String k) {
            String v = q.get(k);
            return v == null ? "" : v.trim();
        }
    }

    /** An answer that is not plain JSON/text: status, type, body, optional redirect. */
    static final class Resp {
        int code;
        String type, location;
        byte[] body;

        Resp(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        Resp r;
        try {
            r = answer(x);
        } catch (Exception e) {
            e.printStackTrace();
            r = new Resp(500, "text/plain; charset=utf-8", "error: " + e);
        }
        if (r.location != null) x.getResponseHeaders().set("Location", r.location);
        x.getResponseHeaders().set("Content-Type", r.type);
        x.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(r.body);
        }
    }

    private Resp answer(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getRawPath();
        if (path.startsWith("/files/"))
            return new Resp(200, "application/octet-stream", "Stand-in downloadable file " + pct(path.substring(7)) + "\n");
        Req r = new Req();
        r.method = x.getRequestMethod();
        r.rawQuery = x.getRequestURI().getRawQuery() == null ? "" : x.getRequestURI().getRawQuery();
        String first = null;
        for (String pair : r.rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            String k = pct(e < 0 ? pair : pair.substring(0, e));
            if (first == null) first = k;
            r.q.put(k, e < 0 ? "" : pct(pair.substring(e + 1)));
        }
        if (path.startsWith("/img/")) return new Resp(200, "image/png", png(path.substring(5), r.q));
        JSONObject doc = null;
        if ("POST".equals(r.method)) {
            try (InputStream is = x.getRequestBody()) {
                doc = bodyJson(new String(is.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        if (doc == null) doc = queryJson(r.rawQuery);
        if (doc != null) r.in = doc;

        Matcher m = STORE.matcher(path);
        String site = m.matches() ? m.group(1) : null;
        String rest = site == null ? path : (m.group(2) == null ? "" : m.group(2));
        rest = rest.replaceFirst("^/wp-json/mr2app/api/v1/", "/").replaceFirst("^/mr2app(/|$)", "/");
        rest = rest.replaceAll("^/+|/+$", "");
        r.route = rest.isEmpty() ? (first == null ? "" : first) : rest;

        if (r.route.equals("__reset")) {
            reset();
            return new Resp(200, "text/plain; charset=utf-8", "ok");
        }
        Object out = null;
        if (site == null) {
            if (r.route.equals("GET_setting")) out = mainSettings;
        } else if (stores.containsKey(site)) {
            out = stores.get(site).handle(r);
        }
        // An unknown route gets a plain-text 404 in this stub, unlike the WordPress REST API,
        // which answers an unmatched /wp-json route with a JSON error object whose code is
        // "rest_no_route".
        if (out == null) return new Resp(404, "text/plain; charset=utf-8", "not found: " + path + "?" + r.rawQuery);
        if (out instanceof Resp) return (Resp) out;
        if (out instanceof JSONObject || out instanceof JSONArray)
            return new Resp(200, "application/json; charset=utf-8", out.toString());
        String s = out.toString();
        return new Resp(200, (s.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8", s);
    }

    /** POST body: the empty-named form field, else the field "in", else the raw body as JSON. */
    static JSONObject bodyJson(String body) {
        String t = body.trim();
        if (t.isEmpty()) return null;
        try {
            if (t.startsWith("{")) return new JSONObject(t);
            Map<String, String> f = new HashMap<>();
            for (String pair : t.split("&")) {
                int e = pair.indexOf('=');
                f.put(form(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : form(pair.substring(e + 1)));
            }
            String v = f.containsKey("") ? f.get("") : f.get("in");
            return v == null ? null : new JSONObject(v);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The JSON of the query parameter in= (URL-decoded); it may hold '&' or '=' itself, so it runs to its closing brace. */
    static JSONObject queryJson(String raw) {
        int i = raw.startsWith("in=") ? 0 : raw.indexOf("&in=");
        if (i < 0) return null;
        if (i > 0) i++;
        try {
            Object v = new JSONTokener(pct(raw.substring(i + 3))).nextValue();
            return v instanceof JSONObject ? (JSONObject) v : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Percent-decoding (UTF-8); '+' stays '+' (the app never sends a space as '+' in a URL); bad escapes stay. */
    static String pct(String s) {
        // WordPress runs on PHP, whose query parsing turns '+' into a space; here a '+' in a query
        // value reaches the route unchanged, so text the app encodes with '+' for spaces reads
        // differently here than on the real site.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                o.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else o.write(b[i]);
        }
        return new String(o.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Form decoding: '+' is a space. */
    static String form(String s) {
        return pct(s.replace('+', ' '));
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    // a 16x16 square in the name's colour with light stripes; with ?shape=circle|square|triangle|diamond|star it is
    // that one shape on a clear ground instead (icons that the app tints), and &word=... writes the word under it
    private byte[] png(String name, Map<String, String> q) throws IOException {
        String key = name + q;
        byte[] b = pngs.get(key);
        if (b == null) {
            Color c = new Color(name.hashCode() & 0xffffff);
            BufferedImage img;
            if (q.containsKey("shape")) {
                img = shape(q.get("shape"), q.getOrDefault("word", ""), c);
            } else {
                img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 16; y++)
                    for (int x = 0; x < 16; x++) img.setRGB(x, y, (x + y) % 8 == 0 ? 0xffffff : c.getRGB());
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            pngs.put(key, b = o.toByteArray());
        }
        return b;
    }

    private static BufferedImage shape(String shape, String word, Color c) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(c);
        int s = word.isEmpty() ? 56 : 40, x = (64 - s) / 2, y = word.isEmpty() ? 4 : 2, h = s / 2;
        switch (shape) {
            case "circle":
                g.fillOval(x, y, s, s);
                break;
            case "square":
                g.fillRect(x + 4, y + 4, s - 8, s - 8);
                break;
            case "triangle":
                g.fillPolygon(new int[]{x + h, x + s, x}, new int[]{y, y + s, y + s}, 3);
                break;
            case "diamond":
                g.fillPolygon(new int[]{x + h, x + s, x + h, x}, new int[]{y, y + h, y + s, y + h}, 4);
                break;
            default: // star
                Polygon p = new Polygon();
                for (int i = 0; i < 10; i++) {
                    double r = i % 2 == 0 ? h : h * 0.45, a = Math.PI * i / 5 - Math.PI / 2;
                    p.addPoint((int) Math.round(x + h + r * Math.cos(a)), (int) Math.round(y + h + r * Math.sin(a)));
                }
                g.fillPolygon(p);
        }
        if (!word.isEmpty()) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 15));
            g.drawString(word, (64 - g.getFontMetrics().stringWidth(word)) / 2, 60);
        }
        g.dispose();
        return img;
    }
}
