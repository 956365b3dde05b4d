/*
 * Robolectric test that opens the picture gallery from a product picture and checks that the
 * zoomable pages and the thumbnail strip stay in step. setUp switches on real spinner selection
 * before any activity is built, starts the fake shop and selects store 1. tearDown clears that
 * property again. The test taps a picture on a product page and feeds the recorded intent into
 * Act_Pgallery by hand. It idles the main looper after each change so that posted selection work
 * has run before each check.
 */
package com.mivanix.FeaturesZone.PictureGallery.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;

import androidx.viewpager.widget.ViewPager;

import com.mivanix.CustomViewes.TouchView.HamiTouchImageView;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.Product.Views.ActViewProductTest;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class Act_PgalleryTest {
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // as on a device: Robolectric's own Gallery.setSelection reports every call, so updateUI would repost itself forever
        System.setProperty(REAL_SPINNER, "true");
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
    }

    @After
    public void tearDown() {
        // Cleared after each test so the real-selection mode does not carry over to other test
        // classes in the same run.
        System.clearProperty(REAL_SPINNER);
    }

    // a product picture opens the gallery at that picture; the zoomable pages and the thumbnail strip follow each other
    @Test
    public void galleryFromProductPicture() {
        // ActViewProductTest.page returns the page for product 101 started from a bare host
        // activity; its picture pager holds that product's two images.
        ActViewProduct p = ActViewProductTest.page(Robolectric.buildActivity(Activity.class).setup().get(), 101);
        ViewPager pictures = p.findViewById(R.id.product_pager);
        // Child 1 is the second picture, so the gallery is expected to open at position 1; the
        // click only records an intent.
        pictures.getChildAt(1).findViewById(R.id.slider_img).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(Arrays.asList("http://127.0.0.1:8080/img/p101.png", "http://127.0.0.1:8080/img/p101-2.png"), i.getStringArrayListExtra("images"));
        int pos = i.getIntExtra(Act_Pgallery.Ext_Pos_Img, -1);
        assertEquals(1, pos);

        // Robolectric does not launch started activities, so the recorded intent is replayed here;
        // idling lets the gallery apply its starting position.
        Act_Pgallery g = Robolectric.buildActivity(Act_Pgallery.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = g.findViewById(R.id.actgallery_view_pager);
        Gallery strip = g.findViewById(R.id.actgallery_gallery);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, strip.getAdapter().getCount());
        assertEquals(pos, pager.getCurrentItem());
        assertEquals(pos, strip.getSelectedItemPosition());
        assertTrue(pager.getChildAt(0).findViewById(R.id.imageView_zoomable) instanceof HamiTouchImageView);
        // Each direction is checked on its own: a pager change must move the strip, and a strip
        // selection must move the pager, each after the looper has run the posted update.
        pager.setCurrentItem(0); // a swipe to the first picture
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, strip.getSelectedItemPosition());
        strip.setSelection(1); // the strip scrolled to the second thumbnail
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }
}
