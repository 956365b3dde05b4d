/*
 * Exercises the product page ActViewProduct for simple, variable, out-of-stock, advertised and
 * link-opened products from the test store, plus one page built from a JSON extra. Most tests
 * reach the page through page(), which asks ActionManager to open a product id, builds the
 * activity from the started intent, waits for a non-empty title and then runs short delayed tasks.
 * The static helpers page, text, tap, views and label are reused by other tests in this package,
 * so changing their signatures or behaviour affects those tests too.
 */
package com.mivanix.FeaturesZone.Product.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ActViewProductTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh host per test, used only as the activity ActionManager starts the product page from.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // the product page as ActionManager opens it (menus, banners, push), once the product has come
    public static ActViewProduct page(Activity from, int pid) {
        new ActionManager(from).goProductPageWithPID(pid);
        ActViewProduct p = Robolectric.buildActivity(ActViewProduct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // A non-empty title is taken as the sign the product has arrived and been bound.
        TestShop.waitFor(() -> ((TextView) p.findViewById(R.id.product_txt_title)).getText().length() > 0);
        // Advancing the looper clock by 100 ms also runs tasks posted with a short delay after the
        // title is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return p;
    }

    /**
     * Casts the view to TextView, so the id must belong to a TextView or subclass.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row by sending a real DOWN then UP touch pair at the centre of the child, so
     * listeners that react to touches on the list fire as they would on a device. pos is a child
     * index, not an adapter position; the two match only while the list is not scrolled. For a
     * 400-wide child at x 0 the touch lands at x 200. Idling afterwards runs what the click posts.
     */
    public static void tap(RecyclerView rv, int pos) {
        View v = rv.getChildAt(pos);
        float x = v.getX() + v.getWidth() / 2f, y = v.getY() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Appends matching descendants of v, v included, to out in depth-first pre-order and returns
     * out. The order decides which RecyclerView is opts.get(0) and which is get(1) in the
     * variable-product tests.
     */
    public static <T extends View> List<T> views(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    // the text the add-to-cart button draws
    static String label(Activity p) {
        // Reads the field named text from the button view by reflection; renaming that field in
        // the button class breaks this only at run time.
        return ReflectionHelpers.getField(p.findViewById(R.id.act_pview_btn_add2cart_bottom), "text");
    }

    private String toast() {
        // Reads the message from the custom view of the most recent toast; fails if no toast was
        // shown or it has no such view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_alert_txt)).getText().toString();
    }

    private List<ObjOrderItem> basket() {
        // Builds a new BasketManager on each call, so every read reflects the basket as stored at
        // that moment.
        return new BasketManager(app).getOrder().items;
    }

    // a simple product on sale shows its title, sale and regular price, discount, sku, descriptions and pictures
    @Test
    public void simpleProduct() {
        ActViewProduct p = page(host, 103);
        assertEquals("Summer dress", text(p, R.id.product_txt_title));
        String price = text(p, R.id.act_pview_txt_price_middle);
        // Both numbers appear, the sale price and the regular one; the message argument prints the
        // whole text on failure.
        assertTrue(price, price.contains("390,000") && price.contains("500,000"));
        Spanned shown = (Spanned) ((TextView) p.findViewById(R.id.act_pview_txt_price_middle)).getText();
        // Joins the text under every strikethrough span. If the text were "390,000 500,000" with a
        // span over characters 8 to 15, struck would be "500,000".
        String struck = "";
        for (StrikethroughSpan s : shown.getSpans(0, shown.length(), StrikethroughSpan.class))
            struck += price.substring(shown.getSpanStart(s), shown.getSpanEnd(s));
        assertTrue(struck, struck.contains("500,000") && !struck.contains("390,000")); // the regular price alone is struck through
        assertEquals(View.VISIBLE, p.findViewById(R.id.act_pview_cv_discount).getVisibility());
        assertEquals("22%", text(p, R.id._discount));
        assertEquals("SKU-103", text(p, R.id.txt_sku));
        assertEquals(app.getString(R.string.add_to_cart), label(p));
        assertTrue(shadowOf((WebView) p.findViewById(R.id.act_product_content)).getLastLoadDataWithBaseURL().data.contains("Summer dress — full description"));
        assertTrue(shadowOf((WebView) p.findViewById(R.id.act_product_short_content)).getLastLoadDataWithBaseURL().data.contains("<p>Summer dress</p>"));
        // Two pages in the gallery, one per picture.
        assertEquals(2, ((ViewPager) p.findViewById(R.id.product_pager)).getAdapter().getCount());
    }

    // a variable product wants its options; the chosen variation's price shows and that variation goes to the basket;
    // an out-of-stock variation is refused
    @Test
    public void variableProduct() {
        ActViewProduct p = page(host, 102);
        // Adding before any option is chosen must give the select-variation toast instead of a
        // basket entry.
        p.findViewById(R.id.product_addbuy).performClick();
        assertEquals(app.getString(R.string.select_variable), toast());
        // Each option group is its own RecyclerView inside the variable-product area; get(0) is
        // colour and get(1) is size in layout order.
        List<RecyclerView> opts = views(p.findViewById(R.id.rl_variable_product), RecyclerView.class, new ArrayList<>());
        tap(opts.get(0), 1); // Blue
        tap(opts.get(1), 1); // L
        String price = text(p, R.id.act_pview_txt_price_bottom);
        assertTrue(price, price.contains("330,000") && price.contains("380,000"));
        p.findViewById(R.id.product_addbuy).performClick();
        assertEquals(1, basket().size());
        // The basket holds the chosen variation's id, not only the product id.
        assertEquals(1024, basket().get(0).variation_id);
        tap(opts.get(1), 0); // M: blue/M is out of stock
        assertEquals("Out of stock", text(p, R.id.act_pview_txt_price_bottom));
        p.findViewById(R.id.product_addbuy).performClick();
        assertEquals(app.getString(R.string.product_quantity_not_enough), toast());
        // The refused add leaves the earlier Blue/L entry as the only item.
        assertEquals(1, basket().size());
    }

    // an out-of-stock product cannot be added; its related products show under it
    @Test
    public void outOfStockAndRelated() {
        ActViewProduct p = page(host, 104);
        assertEquals(View.GONE, p.findViewById(R.id.product_addbuy).getVisibility());
        assertEquals(app.getString(R.string.notexist), label(p));
        // Clicking the button even while it reads not-available must still add nothing.
        p.findViewById(R.id.act_pview_btn_add2cart_bottom).performClick();
        assertTrue(basket().isEmpty());
        RecyclerView related = p.findViewById(R.id.pbe_productslist_6_list);
        // Waits both for two items and for the second row to be bound, so both view holders can be
        // read below.
        TestShop.waitFor(() -> related.getAdapter().getItemCount() == 2 && related.findViewHolderForAdapterPosition(1) != null);
        assertEquals(app.getString(R.string.similar_products), text(p, R.id.pbe_productslist_6_title));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++)
            titles.add(((TextView) related.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cell_product_list_pbe_2_txt_name)).getText().toString());
        assertEquals(List.of("Headphones", "Laptop Pro"), titles);
    }

    // the store's ad banners show on the page and a product banner opens its product; the QR button shows the product link's code
    @Test
    public void adsAndQr() {
        ActViewProduct p = page(host, 105);
        RecyclerView ads = p.findViewById(R.id.pb_recycler);
        assertEquals(2, ads.getAdapter().getItemCount());
        tap(ads, 0);
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(ActViewProduct.class.getName(), i.getComponent().getClassName());
        // The banner passes its product id as a string extra, here "101".
        assertEquals("101", i.getStringExtra(ActViewProduct.Ext_Id_Product));
        p.findViewById(R.id.ln_qr).performClick();
        TestShop.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ImageView img = d.findViewById(R.id.dlg_qr_img);
        assertNotNull(img.getDrawable());
        // The QR image is a bitmap 512 pixels wide.
        assertEquals(512, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
    }

    // a shared product link (…/?p=<id>) opens its page, and a page left with its gallery stops turning its pictures
    @Test
    public void sharedLinkAndLeaving() {
        // A view intent for the store address with p=103, aimed explicitly at the product page as
        // a link would arrive.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(TestShop.STORE1 + "/?p=103")).setClass(app, ActViewProduct.class);
        ActivityController<ActViewProduct> c = Robolectric.buildActivity(ActViewProduct.class, link).setup();
        TestShop.waitFor(() -> text(c.get(), R.id.product_txt_title).equals("Summer dress"));
        ViewPager pager = c.get().findViewById(R.id.product_pager);
        assertEquals(2, pager.getAdapter().getCount());
        c.pause().stop().destroy();
        // The page shown after destroy is recorded, so any turn that still happens afterwards
        // shows up as a changed item.
        int shown = pager.getCurrentItem();
        long end = System.currentTimeMillis() + 5500; // past the gallery's 5 s turn
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, pager.getCurrentItem());
    }

    // a colour option whose colour is written without '#' still lists and can be chosen
    @Test
    public void colourWithoutHash() throws Exception {
        // Loads product 102 through page(), serialises it back to JSON and strips the '#' from the
        // blue colour value.
        String json = ObjProduct.GetProduct(page(host, 102).Objproduct).toString().replace("#0000ff", "0000ff");
        // Building with the JSON extras gives the page its product directly, so a single idle is
        // enough before reading options.
        ActViewProduct p = Robolectric.buildActivity(ActViewProduct.class, new Intent(app, ActViewProduct.class)
                .putExtra(ActViewProduct.Ext_Call_Activity, ActViewProduct.Ext_Call_With_Json).putExtra(ActViewProduct.Ext_Product, json)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<RecyclerView> opts = views(p.findViewById(R.id.rl_variable_product), RecyclerView.class, new ArrayList<>());
        // Both colours are still listed after the change.
        assertEquals(2, opts.get(0).getAdapter().getItemCount());
        tap(opts.get(0), 1); // Blue
        tap(opts.get(1), 1); // L
        String price = text(p, R.id.act_pview_txt_price_bottom);
        assertTrue(price, price.contains("330,000"));
    }
}
