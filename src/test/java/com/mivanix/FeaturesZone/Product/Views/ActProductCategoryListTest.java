/*
 * Robolectric test of the category browser. setUp loads the category tree as the launcher does and
 * waits until both preference keys hold data. It then opens the list at level 0 through
 * ActionManager and keeps the controller so a test can drive the lifecycle. names and click read
 * and tap rows by their visible text. The tests cover browsing into a parent, going back and
 * opening a leaf's products, and check that a destroyed list no longer has a receiver for the
 * update_cat action.
 */
package com.mivanix.FeaturesZone.Product.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Product.Helper.CategoryManager;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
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
@Config(qualifiers = "w400dp-h1600dp")
public class ActProductCategoryListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so updateAfterLeaving can pause, stop and destroy the screen that setUp opened.
     */
    private ActivityController<ActProductCategoryList> ctl;
    private ActProductCategoryList a;
    private RecyclerView rv;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        // Both preference keys are polled because the list screen is opened only once each is
        // non-empty.
        new CategoryManager(app).load(null); // as the launcher does
        Pref pref = new Pref(app);
        TestShop.waitFor(() -> !pref.GetValue("pref_custome_cat", "").isEmpty() && !pref.GetValue("pref_product_cat", "").isEmpty());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionManager(host).goProductCatList(0);
        ctl = Robolectric.buildActivity(ActProductCategoryList.class, shadowOf(host).getNextStartedActivity()).setup();
        a = ctl.get();
        rv = a.findViewById(R.id.act_cat_lstview);
    }

    /**
     * Idles first so that pending adapter changes are bound; it reads a holder at every position,
     * so each row must be laid out on the tall test screen.
     */
    private List<String> names() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            l.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_cat_txt)).getText().toString());
        return l;
    }

    /**
     * indexOf gives -1 for a name not shown, which would make the holder lookup fail, so only
     * names on screen are passed.
     */
    private void click(String name) {
        int i = names().indexOf(name);
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_cat_lnmain).performClick();
    }

    // top categories; a parent opens its children (back returns), a leaf opens its products
    @Test
    public void browseCategories() throws Exception {
        assertEquals(Arrays.asList("Clothing", "Electronics", "Books", "Gifts", "Services"), names());
        click("Clothing");
        assertEquals(Arrays.asList("Men", "Women"), names());
        // Opening a parent replaces the rows in place, so no new activity has been recorded.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.bar_rl_back).performClick();
        // Back from the children returns to the five top categories instead of closing the screen.
        assertEquals(5, names().size());
        click("Clothing");
        // Women is a leaf, so its tap starts ActProductsList with a filter whose cat_slug is
        // women.
        click("Women");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ActProductsList.class.getName(), i.getComponent().getClassName());
        assertEquals("women", new ProductFilter(i.getStringExtra(ActProductsList.Ext_PRODUCT_FILTER)).cat_slug);
        ActProductsList list = Robolectric.buildActivity(ActProductsList.class, i).setup().get();
        RecyclerView prv = list.findViewById(R.id.act_list_product_lstview);
        // The women category is expected to hold three products; waitFor polls until the loaded
        // list reaches that count.
        TestShop.waitFor(() -> prv.getAdapter().getItemCount() == 3);
    }

    // the store's categories updated (as the launcher does) after the list was left: the closed list no longer listens
    @Test
    public void updateAfterLeaving() {
        // Back at the top level finishes the activity, and the controller then takes it through to
        // destroy.
        a.findViewById(R.id.bar_rl_back).performClick();
        assertTrue(a.isFinishing());
        ctl.pause().stop().destroy();
        List<Integer> done = new ArrayList<>();
        // A fresh load with a callback stands for the launcher updating categories; once it
        // reports done, no receiver for update_cat may remain on the application.
        new CategoryManager(app).load(() -> done.add(1));
        TestShop.waitFor(() -> !done.isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("update_cat")).isEmpty());
    }
}
