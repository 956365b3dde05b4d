/*
 * Runs HTTP requests off the UI thread and hands the outcome back on the main thread. A call to
 * excute starts a new thread that calls request. With a parameter list, request sends a form POST;
 * without one, it sends a GET. It then reads the whole 2xx body as UTF-8 text. The result or any
 * exception is posted through the main-looper handler to the listener given to setCallBack, which
 * is read only when the post runs.
 */
package com.mivanix.API;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class FetchData {

    public interface onComplete {
        void onDone(String result);

        void onError(Exception ex);
    }

    private onComplete callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FetchData(Context context) {
    }

    public void setCallBack(onComplete callBack) {
        this.callBack = callBack;
    }

    // GET
    public void excute(String url) {
        // A null list makes request skip the form block, so the connection keeps its default GET
        // method.
        excute(url, null);
    }

    // POST (application/x-www-form-urlencoded); a pair with an empty name goes as "=value"
    public void excute(final String url, final List<NameValuePair> params) {
        new Thread(() -> {
            try {
                final String body = request(url, params);
                // Both outcomes check callBack on the main thread, so with no listener set the
                // result is simply dropped.
                handler.post(() -> { if (callBack != null) callBack.onDone(body); });
            } catch (final Exception e) {
                handler.post(() -> { if (callBack != null) callBack.onError(e); });
            }
        }).start();
    }

    private static String request(String url, List<NameValuePair> params) throws IOException {
        // characters a URL cannot carry (JSON, spaces, Persian) are percent-encoded, existing escapes kept
        HttpURLConnection con = (HttpURLConnection) new URL(Uri.encode(url, ":/?&=%+,;@$!*'()[]~")).openConnection();
        try {
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair p : params) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream os = con.getOutputStream()) {
                    os.write(form.toString().getBytes("UTF-8"));
                }
            }
            int code = con.getResponseCode();
            // Any status outside 200..299, such as 404 or 500, is raised here and reaches onError,
            // so only success bodies get to onDone.
            if (code < 200 || code > 299) throw new IOException("HTTP " + code + " " + url);
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Reads in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            con.disconnect();
        }
    }
}
