/*
 * Robolectric test of the favourites screen, which lists products starred on their product pages.
 * Menu item 12 is acted on from a bare host activity, and the intent it records is replayed into
 * ActFavoriteProducts under a controller. Products are then starred or unstarred by clicking the
 * icon on their pages. Between steps the screen is paused and resumed, and the test checks the
 * listed names after each resume.
 */
package com.mivanix.FeaturesZone.Product.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ActFavoriteProductsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds product pid's page in host and taps its favourite icon; the same tap stars or
     * unstars, so a second call for 101 removes it.
     */
    private void toggleFavourite(Activity host, int pid) {
        ActViewProductTest.page(host, pid).findViewById(R.id.product_img_fav).performClick();
    }

    /**
     * Polls until the adapter holds exactly n rows and the last is bound, then reads every row's
     * name; n must be at least 1 because position n - 1 is looked up.
     */
    private List<String> titles(ActFavoriteProducts f, int n) {
        RecyclerView rv = f.findViewById(R.id.act_pfav_lstview);
        TestShop.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n && rv.findViewHolderForAdapterPosition(n - 1) != null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < n; i++)
            l.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_product_list_pbe_1_txt_name)).getText().toString());
        return l;
    }

    // products starred on their pages are listed in the favourites (menu item 12); unstarring one drops it on return
    @Test
    public void markAndUnmarkFavourites() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MenuActionManager(host).action(new ObjSlideMenuItem(12, "", "Favourites", "", 1));
        ActivityController<ActFavoriteProducts> ctl = Robolectric.buildActivity(ActFavoriteProducts.class, shadowOf(host).getNextStartedActivity()).setup();
        // Before any product is starred, the alarm text is shown instead of a list.
        assertEquals(View.VISIBLE, ctl.get().findViewById(R.id.act_pfav_txtalarm).getVisibility());
        toggleFavourite(host, 101);
        toggleFavourite(host, 103);
        // Pausing and resuming stands in for coming back from the product pages; the names are
        // read only after this step.
        ctl.pause().resume();
        assertEquals(Arrays.asList("Cotton T-shirt", "Summer dress"), titles(ctl.get(), 2));
        toggleFavourite(host, 101);
        ctl.pause().resume();
        assertEquals(Arrays.asList("Summer dress"), titles(ctl.get(), 1));
    }
}
