/*
 * Runs the app's start-up screens one after another: splash, the list of stores, a tap on the
 * first store, the splash again, the intro, and the home screen. next waits for the next recorded
 * intent, checks the screen's name, builds that activity and passes it to shot. shot gives the
 * screen time to load and then saves a picture of it. save draws a view into a bitmap and writes
 * it as a PNG whose name starts with a running number.
 */
package com.mivanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.MainPage.Views.Act_Splash;
import com.mivanix.aftab8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

// Runs the app's start-up on the stand-in shop as a user would and saves a screenshot of each screen in target/screens:
// mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts the pictures so the file names sort in the order they were taken.
     */
    private int n;

    @Test
    public void run() throws Exception {
        TestShop.start();
        // Removes the pictures from the previous run. listFiles returns null when the folder does
        // not exist yet.
        File[] old = new File("target/screens").listFiles();
        for (int k = 0; old != null && k < old.length; k++) old[k].delete();
        shot(Robolectric.buildActivity(Act_Splash.class).setup().get());
        Activity list = next("Act_SubDomain");
        RecyclerView stores = list.findViewById(R.id.recyclerview_act_sdomain);
        // Taps the first store's row, which starts the splash again for that store.
        stores.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell_adb_subdomain_lnmain).performClick();
        next("Act_Splash");
        Activity intro = next("IntroActivity");
        intro.findViewById(R.id.btn_next).performClick();
        shot(intro);
        intro.findViewById(R.id.btn_continue).performClick();
        next("Act_NavigationButtom");
        Dialog popup = ShadowDialog.getLatestDialog(); // the store's welcome message over the home screen
        // The popup is saved only if a dialog was shown.
        if (popup != null) save(popup.getWindow().getDecorView(), "Dialog_Popup");
    }

    // opens the screen the app has just started (named as expected), lets it load, and takes its picture
    private Activity next(String expected) throws Exception {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] i = new Intent[1];
        TestShop.waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(i[0].getComponent().getClassName());
        assertEquals(expected, cls.getSimpleName());
        return shot(Robolectric.buildActivity(cls, i[0]).setup().get());
    }

    private Activity shot(Activity a) throws Exception {
        // idleFor moves the looper's clock on, and sleep gives background threads real time.
        // Twenty rounds give about 2 s of each.
        for (int t = 0; t < 20; t++) { // let requests and image loads come back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        save(a.getWindow().getDecorView(), a.getClass().getSimpleName());
        return a;
    }

    private void save(View v, String name) throws Exception {
        // Width and height are at least 1, because Bitmap.createBitmap throws on 0 when a view has
        // not been laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Files are numbered in order: 1 and 3 are Act_Splash, 4 and 5 are IntroActivity, 6 is
        // Act_NavigationButtom, and the popup, if shown, is 7-Dialog_Popup.png.
        File f = new File("target/screens/" + (++n) + "-" + name + ".png");
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
