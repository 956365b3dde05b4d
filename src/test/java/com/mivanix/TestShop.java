package com.mivanix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mivanix.AppSetting.pref.Pref;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

// test support: the stand-in shop server and the app state a launcher leaves behind
public class TestShop {
    // -Dshop.port runs the stand-in elsewhere (the app's main site stays on 8080)
    public static final int PORT = Integer.getInteger("shop.port", 8080);
    public static final String MAIN = "http://127.0.0.1:" + PORT, STORE1 = MAIN + "/store1", STORE2 = MAIN + "/store2";
    private static final String STOP = "shopserver.stop"; // a JVM-wide handle: test classes may run in other sandboxes

    public static synchronized void start() {
        try {
            // The stop handle is stored only when this call bound the port. When the port is
            // already taken, stop() leaves that server running.
            System.getProperties().put(STOP, (Runnable) ShopServer.start(PORT)::stop);
        } catch (IOException e) {
            // port taken: the server already runs
        }
        // Runs even when the server was already up, so state left by earlier test classes is
        // cleared.
        reset();
    }

    // the stand-in down (if this JVM started it); the next start() brings it back
    public static synchronized void stop() {
        // The handle is removed before it runs, so a second stop() does nothing.
        Object stop = System.getProperties().remove(STOP);
        if (stop != null) ((Runnable) stop).run();
    }

    public static void reset() {
        get(MAIN + "/__reset");
    }

    // the store the user picked, with its settings loaded and copied into Pref as the launcher does
    public static void useStore(Context c, String storeUrl) {
        Pref pref = new Pref(c);
        pref.SetValue("subdomain_url", storeUrl);
        // Everything after the last '/', e.g. STORE1 gives "store1".
        pref.SetValue("subdomain_store", storeUrl.substring(storeUrl.lastIndexOf('/') + 1));
        String json = get(storeUrl + "/?GET_setting");
        pref.SetValue("pref_jsonsetting", json);
        try {
            JSONObject o = new JSONObject(json);
            pref.SetValue("subdomain_store_name", o.optString("store_name"));
            // Only top-level strings, numbers and booleans are copied, under their own keys.
            // Nested objects, arrays and JSON nulls are skipped. A setting whose key is already
            // used above overwrites that value.
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = o.get(k);
                if (v instanceof String || v instanceof Number || v instanceof Boolean) pref.SetValue(k, String.valueOf(v));
            }
        } catch (Exception e) {
            // Settings that are not a JSON object fail the test.
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Pending main-looper tasks run before each check, so the condition is tested at least
            // once even after the deadline.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // what the payer does on a pending order's pay page: follows its pay_confirm link, and the order is paid; the answer page
    public static String pay(String payPage) {
        // Only the first relative ?pay_confirm link on the page is used.
        Matcher m = Pattern.compile("href=\"(\\?pay_confirm[^\"]*)\"").matcher(get(payPage));
        if (!m.find()) throw new AssertionError("no pay link on " + payPage);
        try {
            // The href is HTML, so &amp; becomes &. Resolving against the pay page keeps its path
            // and replaces its query.
            return get(new URL(new URL(payPage), m.group(1).replace("&amp;", "&")).toString());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String get(String url) {
        // An unreachable server or an HTTP error status makes openStream throw, which fails the
        // test.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
