/*
 * Checks the quick-view dialog that opens from a product cell when the store setting for quick
 * display is on. productList() opens a category list through ActionManager and waits until the
 * expected number of products has loaded and been bound. The test switches the setting on, opens
 * the men category, taps a cell, checks the dialog's title, price, summary and add button, then
 * taps its card and builds the product page from the intent it started.
 */
package com.mivanix.FeaturesZone.Product.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class DlgShowProductTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // the product list of a category, as the menus open it, once loaded
    public static RecyclerView productList(Activity host, String slug, int n) {
        ProductFilter f = new ProductFilter();
        f.cat_slug = slug;
        new ActionManager(host).goProductList(f);
        ActProductsList a = Robolectric.buildActivity(ActProductsList.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rv = a.findViewById(R.id.act_list_product_lstview);
        TestShop.waitFor(() -> rv.getAdapter().getItemCount() == n && rv.findViewHolderForAdapterPosition(n - 1) != null
                && rv.getAdapter().getClass().getSimpleName().equals("Adp_Product"));
        return rv;
    }

    // with quick view on, a product cell opens the quick view (title, price, summary); its + adds, its card opens the page
    @Test
    public void quickViewFromCell() throws Exception {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        Pref pref = new Pref(app);
        // Rewrites the stored JSON settings with quick_display_product set to 1 before the list is
        // built. If that setting is empty, the JSON parse throws, which the test's throws clause
        // lets through.
        pref.SetValue("pref_jsonsetting", new JSONObject(pref.GetValue("pref_jsonsetting", "")).put("quick_display_product", "1").toString());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = productList(host, "men", 3); // Hoodie, Jeans, Cotton T-shirt (newest first)
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cell_product_list_pbe_1_rlmain).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DlgShowProduct);
        assertEquals("Cotton T-shirt", ((TextView) d.findViewById(R.id.dlg_show_product_txt_title)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.dlg_show_product_txt_price)).getText().toString().contains("120,000"));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.dlg_show_product_webview_short)).getLastLoadDataWithBaseURL().data.contains("<p>Cotton T-shirt</p>"));
        TextView count = d.findViewById(R.id.dlg_show_product_txt_count);
        // The count badge stays hidden until the product is in the basket.
        assertEquals(View.GONE, count.getVisibility());
        d.findViewById(R.id.dlg_show_product_img_arrow_point_add).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        // The Cotton T-shirt is product 101, matching SKU-101 below, so one add puts one of it in
        // the basket.
        assertEquals(1, new BasketManager(app).getBasketCount(101));
        d.findViewById(R.id.dlg_show_product_cv_main).performClick();
        // Tapping the card closes the dialog as it starts the product page.
        assertFalse(d.isShowing());
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ActViewProduct.class.getName(), i.getComponent().getClassName());
        ActViewProduct p = Robolectric.buildActivity(ActViewProduct.class, i).setup().get(); // the page from the passed product, no fetch
        assertEquals("Cotton T-shirt", ActViewProductTest.text(p, R.id.product_txt_title));
        assertEquals("SKU-101", ActViewProductTest.text(p, R.id.txt_sku));
    }
}
