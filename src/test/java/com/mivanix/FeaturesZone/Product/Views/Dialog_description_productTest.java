/*
 * Checks the product description sheet that opens from the product page. sheet() clicks a row on
 * the page, idles, takes the newest fragment as the DialogFragment and returns its dialog's root
 * view. The test opens it twice on product 101, first from the description row, then from the
 * attributes row, and checks which tab each starts on and what it shows.
 */
package com.mivanix.FeaturesZone.Product.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class Dialog_description_productTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the last fragment in the manager as the opened sheet; this holds only if the row's
     * click adds a DialogFragment last, otherwise the cast fails.
     */
    private static View sheet(ActViewProduct p, int row) {
        p.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) p.getSupportFragmentManager().getFragments().get(p.getSupportFragmentManager().getFragments().size() - 1);
        return f.getDialog().getWindow().getDecorView();
    }

    // the description row opens the sheet on the full description, the attributes row on the attribute table
    @Test
    public void descriptionAndAttributes() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        // Reuses the product page helper, so the page is loaded and bound before any row is
        // clicked.
        ActViewProduct p = ActViewProductTest.page(Robolectric.buildActivity(Activity.class).setup().get(), 101);
        View s = sheet(p, R.id.ln_description_product);
        ViewPager pages = s.findViewById(R.id.bottom_sheet_viewpager);
        assertEquals(0, pages.getCurrentItem());
        assertEquals(app.getString(R.string.product_attribute), ((TabLayout) s.findViewById(R.id.bottom_sheet_tabs)).getTabAt(1).getText().toString());
        // The first child of the pager holds the description page, whose WebView must have loaded
        // the full description.
        assertTrue(shadowOf((WebView) pages.getChildAt(0).findViewById(R.id.act_product_content)).getLastLoadDataWithBaseURL().data
                .contains("Cotton T-shirt — full description"));
        s = sheet(p, R.id.ln_properties);
        pages = s.findViewById(R.id.bottom_sheet_viewpager);
        // Opening from the attributes row starts the sheet on the second tab.
        assertEquals(1, pages.getCurrentItem());
        LinearLayout table = pages.findViewById(R.id.lnmain);
        // One attribute gives one row, whose values are joined with a comma and space.
        assertEquals(1, table.getChildCount());
        assertEquals("Color", ((TextView) table.findViewById(R.id.cell_spici_child_txt)).getText().toString());
        assertEquals("Red, White", ((TextView) table.findViewById(R.id.cell_spici_child_txtval)).getText().toString());
    }
}
