/*
 * Tests the basket screen against the first test store. fillBasket opens product pages through
 * ActionManager, adds a simple T-shirt and the red/L hoodie, and opens ActBasket from the "added"
 * sheet. row, total and toast then read what the screen shows. The tests check that totals follow
 * quantity changes, that an open empty basket picks up later additions, and how the basket behaves
 * offline or with a dropped variation. checkoutRules first edits the stored JSON setting to test
 * the minimum amount, stock and login rules.
 */
package com.mivanix.FeaturesZone.Order.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_Login;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ActBasketTest {
    private final Application c = RuntimeEnvironment.getApplication();
    /**
     * The plain activity only serves to start the product pages.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // the product page as ActionManager opens it, once the product has come
    static ActViewProduct productPage(Activity from, int pid) {
        new ActionManager(from).goProductPageWithPID(pid);
        ActViewProduct p = Robolectric.buildActivity(ActViewProduct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The page counts as loaded once its title shows text. The further 100 ms lets the
        // remaining posted updates run.
        TestShop.waitFor(() -> ((TextView) p.findViewById(R.id.product_txt_title)).getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return p;
    }

    static void tap(RecyclerView rv, int pos) {
        // This is a child index, which equals the adapter position only while the list shows from
        // its first item.
        View v = rv.getChildAt(pos);
        // getX and getY include any translation and are relative to the list, giving the tap point
        // in its coordinates.
        float x = v.getX() + v.getWidth() / 2f, y = v.getY() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void views(View v, int id, List<View> out) {
        // The walk collects every match in pre-order, the starting view included.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), id, out);
    }

    // adds the simple T-shirt (101) and the hoodie red/L (1022) from their pages, then opens the basket from the "added" sheet
    static ActBasket fillBasket(Activity host) {
        productPage(host, 101).findViewById(R.id.product_addbuy).performClick();
        ActViewProduct p = productPage(host, 102);
        List<View> rvs = new ArrayList<>();
        // Tree order puts the colour list first and the size list second.
        views(p.getWindow().getDecorView(), R.id.view_child_sheet_reclist, rvs);
        tap((RecyclerView) rvs.get(0), 0); // Red
        tap((RecyclerView) rvs.get(1), 1); // L
        p.findViewById(R.id.product_addbuy).performClick();
        // Tapping the card of the "added" sheet starts the basket from the product page, so the
        // intent is taken from p.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_toast_product_cv).performClick();
        ActBasket b = Robolectric.buildActivity(ActBasket.class, shadowOf(p).getNextStartedActivity()).setup().get();
        // The basket loads asynchronously, so the test waits for both rows.
        TestShop.waitFor(() -> ((RecyclerView) b.findViewById(R.id.buy_basket_lstview)).getChildCount() == 2);
        return b;
    }

    static View row(ActBasket b, String title) {
        RecyclerView rv = b.findViewById(R.id.buy_basket_lstview);
        // Only laid-out children are searched; a title not on screen ends in the AssertionError
        // below.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(R.id.cell_buy_basket_txt_title)).getText().toString().equals(title)) return rv.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    private void click(View row, int id) {
        row.findViewById(id).performClick();
        // 100 ms of simulated time lets the change reach the list and the totals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String total(ActBasket b) {
        return ((TextView) b.findViewById(R.id.buy_basket_txt_sum_price)).getText().toString();
    }

    private String amount(double d) {
        // Expected amounts use the same formatter as the app, so comparisons do not depend on
        // currency or grouping format.
        return ObjProduct.getFormatedAmount(d, c);
    }

    static String toast() {
        // It returns null before any toast, so it can sit inside a polled condition.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_alert_txt)).getText().toString();
    }

    private void setting(String key, Object value) throws Exception {
        Pref pref = new Pref(c);
        // The whole stored setting is read, one key is replaced and the setting is written back.
        // The tests call this before opening the basket.
        pref.SetValue("pref_jsonsetting", new JSONObject(pref.GetValue("pref_jsonsetting", "")).put(key, value).toString());
    }

    // two products (one a variation) in, a quantity changed, one removed; the totals follow
    @Test
    public void basketFollowsAddChangeRemove() {
        ActBasket b = fillBasket(host);
        // The T-shirt is 120000 and the hoodie 360000, so the total is 480000.
        assertEquals(amount(120000 + 360000), total(b));
        assertEquals("Color: red , Size: l", ((TextView) row(b, "Hoodie").findViewById(R.id.cell_buy_basket_txt_variation)).getText().toString());
        click(row(b, "Hoodie"), R.id.cell_buy_basket_txt_plus);
        // A second hoodie makes 120000 + 720000 = 840000.
        assertEquals(amount(120000 + 2 * 360000), total(b));
        assertEquals("2", ((TextView) row(b, "Hoodie").findViewById(R.id.cell_buy_basket_txt_count)).getText().toString());
        click(row(b, "Cotton T-shirt"), R.id.cell_buy_basket_txt_delete);
        // Removing the T-shirt leaves 2 × 360000 = 720000.
        assertEquals(amount(2 * 360000), total(b));
        assertEquals(1, new BasketManager(c).getOrder().items.size());
        assertEquals(1022, new BasketManager(c).getOrder().items.get(0).variation_id);
        click(row(b, "Hoodie"), R.id.cell_buy_basket_txt_minus);
        click(row(b, "Hoodie"), R.id.cell_buy_basket_txt_minus);
        // Two minus taps take the hoodie from 2 to 0, which empties the basket and shows its empty
        // text.
        assertEquals(View.VISIBLE, b.findViewById(R.id.buy_basket_txt_empty).getVisibility());
    }

    // the basket opened empty lists what is added afterwards
    @Test
    public void emptyBasketShowsAddedProduct() {
        // This basket is built without an intent and before anything is added.
        ActBasket b = Robolectric.buildActivity(ActBasket.class).setup().get();
        assertEquals(View.VISIBLE, b.findViewById(R.id.buy_basket_txt_empty).getVisibility());
        productPage(host, 101).findViewById(R.id.product_addbuy).performClick();
        // The product added after opening shows up in the already open basket.
        TestShop.waitFor(() -> ((RecyclerView) b.findViewById(R.id.buy_basket_lstview)).getChildCount() == 1);
        assertEquals(amount(120000), total(b));
    }

    // the shop unreachable: the saved basket is listed and the user told; a variation the shop dropped blocks checkout only
    @Test
    public void basketOfflineOrWithDroppedVariation() {
        fillBasket(host);
        TestShop.stop();
        ActBasket b = Robolectric.buildActivity(ActBasket.class).setup().get();
        // The test waits for both the no-internet toast and the two saved rows, since neither
        // comes at once.
        TestShop.waitFor(() -> c.getString(R.string.no_internet).equals(toast())
                && ((RecyclerView) b.findViewById(R.id.buy_basket_lstview)).getChildCount() == 2);
        assertEquals(amount(120000 + 360000), total(b));
        TestShop.start();
        BasketManager bm = new BasketManager(c);
        ObjOrder o = bm.getOrder();
        // Index 1 is the hoodie, the second item added, and is given a variation id the shop no
        // longer sells.
        o.items.get(1).variation_id = 1029; // the red/L hoodie is no longer sold
        bm.updateOrder(o);
        ActBasket b2 = Robolectric.buildActivity(ActBasket.class).setup().get();
        TestShop.waitFor(() -> ((RecyclerView) b2.findViewById(R.id.buy_basket_lstview)).getChildCount() == 2);
        // The dropped hoodie no longer counts, so only the T-shirt's 120000 remains.
        assertEquals(amount(120000), total(b2));
        assertEquals("Hoodie : " + c.getString(R.string.notexist_variable) + "\n", ((TextView) b2.findViewById(R.id.buy_basket_txt_errors)).getText().toString());
    }

    // minimum_purchase_amount blocks checkout until reached; stock caps the quantity; BUY_WITH_LOGIN sends a guest to login
    @Test
    public void checkoutRules() throws Exception {
        // The minimum of 1000000 is above the 480000 basket, so the error shows and "finish"
        // starts nothing.
        setting("minimum_purchase_amount", "1000000");
        setting("BUY_WITH_LOGIN", true);
        ActBasket b = fillBasket(host);
        TextView errors = b.findViewById(R.id.buy_basket_txt_errors);
        assertTrue(errors.getText().toString().startsWith(c.getString(R.string.min_basket_to_order)));
        b.findViewById(R.id.buy_basket_btnfinish).performClick();
        assertNull(shadowOf(b).getNextStartedActivity());
        click(row(b, "Hoodie"), R.id.cell_buy_basket_txt_plus);
        click(row(b, "Hoodie"), R.id.cell_buy_basket_txt_plus);
        // Two more hoodies give 120000 + 3 × 360000 = 1200000, which passes the minimum.
        assertEquals(View.GONE, errors.getVisibility());
        click(row(b, "Hoodie"), R.id.cell_buy_basket_txt_plus); // only 3 in stock
        assertEquals(c.getString(R.string.product_quantity_not_enough), toast());
        // The refused fourth tap leaves the count at the stock of 3.
        assertEquals("3", ((TextView) row(b, "Hoodie").findViewById(R.id.cell_buy_basket_txt_count)).getText().toString());
        b.findViewById(R.id.buy_basket_btnfinish).performClick();
        assertEquals(Act_Login.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // Marking the user as logged in lets the same button reach the first order step instead of
        // login.
        new Pref(c).SetValue("pref_islogin2", true);
        b.findViewById(R.id.buy_basket_btnfinish).performClick();
        assertEquals(Act_SubmitOrderStep1.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
