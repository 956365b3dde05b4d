/*
 * Checks that adding a variable product from a list cell asks for its options first. The product
 * list for "men" is shown in a plain host activity, and "+" is tapped on its first cell, the
 * Hoodie. The test picks colour and size in the sheet that opens, then checks the price shown, the
 * "added" toast and the variation id stored in the basket.
 */
package com.mivanix.FeaturesZone.Order.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Product.Views.ActViewProductTest;
import com.mivanix.FeaturesZone.Product.Views.DlgShowProductTest;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The tall 400 by 1400 dp screen gives the list and the sheet room to lay out the rows the test
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SelectVariableTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // "+" on a variable product's cell asks for its options in a sheet; the chosen variation's price shows and it is added
    @Test
    public void chooseOptionsFromListCell() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        RecyclerView rv = DlgShowProductTest.productList(Robolectric.buildActivity(Activity.class).setup().get(), "men", 3);
        View hoodie = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Hoodie", ((TextView) hoodie.findViewById(R.id.cell_product_list_pbe_1_txt_name)).getText().toString());
        hoodie.findViewById(R.id.cell_product_list_pbe_1_txt_add).performClick();
        // The sheet is the most recent dialog the tap opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Idling fills the sheet's contents before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hoodie", ((TextView) sheet.findViewById(R.id.dialog_sheet_txtproduct)).getText().toString());
        // The option lists are found in tree order, so index 0 is colour and index 1 is size,
        // matching the taps below.
        List<RecyclerView> opts = ActViewProductTest.views(sheet.findViewById(R.id.dialog_sheet_ln), RecyclerView.class, new ArrayList<>());
        ActViewProductTest.tap(opts.get(0), 1); // Blue
        ActViewProductTest.tap(opts.get(1), 1); // L
        String price = ((TextView) sheet.findViewById(R.id.dialog_sheet_txt_price)).getText().toString();
        // 330,000 is the price of the Blue/L variation, not the base product's price.
        assertTrue(price, price.contains("330,000"));
        sheet.findViewById(R.id.dialog_sheet_btn_add2cart_bottom).performClick();
        assertEquals(app.getString(R.string.added_to_basket), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_alert_txt)).getText().toString());
        // The basket keeps the chosen variation, id 1024, not just the product.
        assertEquals(1024, new BasketManager(app).getOrder().items.get(0).variation_id);
    }
}
