/*
 * Robolectric test of the purchased-files screen for a customer logged in as sara, against the
 * test shop started for store 1. files() opens the screen through the side menu and waits for
 * either the WebView's HTML or the no-file view. The test buys product 106 and checks the chapter
 * links in the rendered HTML. It then drives the page's WebViewClient to queue a DownloadManager
 * request, and fakes the finished download so the toast and the open-file Intent can be checked.
 */
package com.mivanix.FeaturesZone.Order.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class Act_PurchasedFilesTest {
    private final Application c = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> done = new ArrayList<>();
        new LoginManager(c, done::add).loginWithUserPass("sara", "5678", null, true, true, true);
        // Later requests depend on the session, so setup waits for the login callback.
        TestShop.waitFor(() -> !done.isEmpty());
    }

    // the menu's "purchased files", once the orders (and their products) have come
    private Act_PurchasedFiles files() {
        new MenuActionManager(host).action(new ObjSlideMenuItem(18, "", "Files", "", 1));
        Act_PurchasedFiles f = Robolectric.buildActivity(Act_PurchasedFiles.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = f.findViewById(R.id.act_purchased_files_webview);
        // Loaded HTML and the no-file view are the two end states; waiting for either lets one
        // helper serve an empty and a filled list.
        TestShop.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null || f.findViewById(R.id.act_purchased_files_no_file).getVisibility() == View.VISIBLE);
        return f;
    }

    // nothing bought, no files; after buying the e-book its chapters are listed with their links, and a link downloads its file
    @Test
    public void boughtFilesAreListed() throws Exception {
        assertEquals(View.VISIBLE, files().findViewById(R.id.act_purchased_files_no_file).getVisibility());
        // The product page's button puts product 106 in the basket; 106 is also the id the
        // download links carry.
        ActBasketTest.productPage(host, 106).findViewById(R.id.product_addbuy).performClick();
        List<String> key = new ArrayList<>();
        new BasketManager(c).submitOrder(new BasketManager.CallBack() {
            public void onDone(String k) {
                key.add(k);
            }

            public void onError() {
                throw new AssertionError("order refused");
            }
        });
        TestShop.waitFor(() -> !key.isEmpty());
        Act_PurchasedFiles f = files();
        WebView web = f.findViewById(R.id.act_purchased_files_webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Group 1 captures the whole link and group 2 the letter after e106; each link must carry
        // the new order key, with HTML-escaped ampersands.
        Matcher m = Pattern.compile("href=\"([^\"]*/store1/\\?download_file=106&amp;order=" + key.get(0) + "&amp;key=e106(a|b))\">&nbsp;&nbsp;&nbsp;Chapter ").matcher(html);
        // Two finds in a row prove both chapters are listed, a before b; afterwards the matcher
        // rests on the b link.
        assertTrue(html, html.contains("Android e-book") && m.find() && m.group(2).equals("a") && m.find() && m.group(2).equals("b"));

        // a tap on a link downloads the file into Download/DownloadedFiles; once there it is opened
        shadowOf(c).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The last match's link, the b chapter, with &amp; turned back into & as a WebView would
        // request it.
        String url = m.group(1).replace("&amp;", "&");
        // Calling the client directly stands for a tap; the request asserted below shows the URL
        // went to DownloadManager.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        DownloadManager dm = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first queued request is the one this tap made.
        ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(url, r.getUri().toString());
        String name = r.getDestination().getLastPathSegment();
        // Only the tail of the path is checked, leaving the storage root open.
        assertTrue(r.getDestination().getPath(), r.getDestination().getPath().endsWith("/Download/DownloadedFiles/" + name));
        File file = new File(Environment.getExternalStorageDirectory(), "Download/DownloadedFiles/" + name); // as a device maps it
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close(); // what the download manager writes
        // The file is made before the broadcast so it exists when the completion is handled.
        c.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Runs the receiver's work queued on the main looper before the toast and the Intent are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.getString(R.string.file_downloaded), ActBasketTest.toast());
        Intent open = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString(), open.getData().toString().endsWith("/DownloadedFiles/" + name));
    }
}
