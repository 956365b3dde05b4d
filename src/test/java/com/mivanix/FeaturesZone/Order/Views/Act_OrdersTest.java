/*
 * Robolectric tests of the customer's order list, the order page and the follow-an-order dialog,
 * run against the test shop that setUp starts for store 1. A bare host Activity is the starting
 * point for menu actions. Each helper builds the next screen from the Intent the previous one
 * recorded, so calls follow the app's own order: order() places an order through BasketManager,
 * orders() opens the list, detail() opens one order page, and follow() drives the home screen's
 * dialog. Shop replies come asynchronously, so every check on loaded data waits through
 * TestShop.waitFor.
 */
package com.mivanix.FeaturesZone.Order.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.MainPage.Views.Act_MainTest;
import com.mivanix.FeaturesZone.MainPage.Views.Act_NavigationButtom;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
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

import java.util.ArrayList;
import java.util.List;

/**
 * A tall screen, so the list rows counted through getChildCount have room to be laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class Act_OrdersTest {
    private final Application c = RuntimeEnvironment.getApplication();
    /**
     * Bare Activity used only to start basket and menu actions; the Intents recorded on it are how
     * the next screens are found.
     */
    private Activity host;
    /**
     * Home screen, made on the first call to follow() and reused, so later Intents it starts are
     * read from the same shadow.
     */
    private Activity home;

    @Before
    public void setUp() {
        TestShop.start();
        Act_MainTest.launch(c, TestShop.STORE1); // the launcher's state
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // the T-shirt and the red/L hoodie ordered as step 2 sends them; returns the order key
    private String order() {
        ActBasketTest.fillBasket(host);
        // A list is the holder the anonymous callback can fill, since it may only capture
        // effectively final locals; its first entry is the key.
        List<String> key = new ArrayList<>();
        new BasketManager(c).submitOrder(new BasketManager.CallBack() {
            public void onDone(String k) {
                key.add(k);
            }

            public void onError() {
                throw new AssertionError("order refused");
            }
        });
        // The order is submitted asynchronously, so the key is read only after onDone has run.
        TestShop.waitFor(() -> !key.isEmpty());
        return key.get(0);
    }

    private ActivityController<Act_Orders> orders() {
        // The menu action starts the orders screen from host; the recorded Intent is consumed to
        // build Act_Orders, so each call needs a new action.
        new MenuActionManager(host).action(new ObjSlideMenuItem(11, "", "My orders", "", 1));
        return Robolectric.buildActivity(Act_Orders.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private Act_Orderdetail detail(Intent i) {
        Act_Orderdetail d = Robolectric.buildActivity(Act_Orderdetail.class, i).setup().get();
        // Either end state counts: the detail block for a found order or the alarm text for one
        // not found, so the helper serves both cases.
        TestShop.waitFor(() -> d.findViewById(R.id.act_orderdetail_ln_detail).getVisibility() == View.VISIBLE
                || d.findViewById(R.id.act_orderdetail_txt_alarm).getVisibility() == View.VISIBLE);
        return d;
    }

    // the "Follow an order" item of the home screen's side menu opens the dialog; the token goes in it
    private Dialog follow(String token) {
        // Built from the Intent that goMainPage records on the application, then kept for later
        // calls.
        if (home == null) {
            new ActionManager(c).goMainPage();
            home = Robolectric.buildActivity(Act_NavigationButtom.class, shadowOf(c).getNextStartedActivity()).setup().get();
        }
        RecyclerView menu = home.findViewById(R.id.act_main_rl_right_menu_container).findViewById(R.id.pb_slide_menu_rcv);
        // Scans the side menu's laid-out rows for the one titled Follow an order and taps it.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (text(menu.getChildAt(i), R.id.cell_item_txt).equals("Follow an order"))
                Act_MainTest.tapRow(menu, menu.getChildAdapterPosition(menu.getChildAt(i)));
        Dialog f = ShadowDialog.getLatestDialog();
        assertTrue(f instanceof Dialog_FollowOrder && f.isShowing());
        ((EditText) f.findViewById(R.id.dlg_track_order_edt_token)).setText(token);
        f.findViewById(R.id.dlg_track_order_submit).performClick();
        return f;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // the customer's list shows the new order, its page the items and totals; follow-order by token opens it
    @Test
    public void newOrderIsListedAndFollowed() {
        List<Integer> done = new ArrayList<>();
        // Logs in as ali and waits for the login callback before anything depends on the session.
        new LoginManager(c, done::add).loginWithUserPass("ali", "1234", null, true, true, true);
        TestShop.waitFor(() -> !done.isEmpty());
        String key = order();
        Act_Orders o = orders().get();
        ListView list = o.findViewById(R.id.history_order_lstview);
        // Two rows are expected for this customer; the new one comes first, numbered 5002 with a
        // total of 480000.
        TestShop.waitFor(() -> list.getChildCount() == 2);
        assertEquals(c.getString(R.string.order_number, "5002"), text(list.getChildAt(0), R.id.cell_history_order_txt_number));
        assertEquals(ObjProduct.getFormatedAmount(480000.0, c), text(list.getChildAt(0), R.id.cell_history_order_txt_total));
        // Tapping the row starts the order page with ext_order set to the key without its
        // wc_order_ prefix, e.g. wc_order_abc gives abc.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent i = shadowOf(o).getNextStartedActivity();
        assertEquals(key.replace("wc_order_", ""), i.getStringExtra("ext_order"));
        Act_Orderdetail d = detail(i);
        ViewGroup items = d.findViewById(R.id.act_orderdetail_ln_items);
        // Two item rows; the second is the red/L hoodie with its own line total of 360000 within
        // the 480000 order.
        assertEquals(2, items.getChildCount());
        assertEquals("Hoodie - red - l", text(items.getChildAt(1), R.id.cell_order_item_txt_name));
        assertEquals(ObjProduct.getFormatedAmount(360000.0, c), text(items.getChildAt(1), R.id.cell_order_item_txt_total));
        assertEquals(c.getString(R.string.order_total, ObjProduct.getFormatedAmount(480000.0, c)), text(d.getWindow().getDecorView(), R.id.act_orderdetail_txt_total));

        // An empty token is refused: the dialog stays open and home starts nothing.
        Dialog f = follow("");
        assertTrue(f.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The real key closes the dialog and opens the same order page as the list did, with the
        // prefix stripped the same way.
        f = follow(key);
        assertFalse(f.isShowing());
        assertEquals(key.replace("wc_order_", ""), shadowOf(home).getNextStartedActivity().getStringExtra("ext_order"));
    }

    // the shop unreachable: the loading ends and the user is told
    @Test
    public void ordersOffline() {
        List<Integer> done = new ArrayList<>();
        new LoginManager(c, done::add).loginWithUserPass("ali", "1234", null, true, true, true);
        TestShop.waitFor(() -> !done.isEmpty());
        // The shop goes down after login, so only the orders request fails.
        TestShop.stop();
        orders();
        TestShop.waitFor(() -> c.getString(R.string.no_internet).equals(ActBasketTest.toast()));
        // The loading dialog is closed on failure rather than left over the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // a guest's list holds only the orders whose page he opened; an unknown token shows no order
    @Test
    public void guestListsFollowedOrders() {
        // Placed as a guest, since this test never logs in.
        String key = order();
        ActivityController<Act_Orders> o = orders();
        // The empty-list text shows because the guest has followed no order yet.
        assertEquals(View.VISIBLE, o.get().findViewById(R.id.history_order_txt).getVisibility());
        // An unknown token still opens the order page, which then shows its alarm text instead of
        // details.
        follow("wc_order_nothing");
        assertEquals(View.VISIBLE, detail(shadowOf(home).getNextStartedActivity()).findViewById(R.id.act_orderdetail_txt_alarm).getVisibility());
        follow(key);
        detail(shadowOf(home).getNextStartedActivity());
        // Pausing and resuming the list reloads it, now holding only the order whose page was
        // opened by token.
        o.pause().resume();
        ListView list = o.get().findViewById(R.id.history_order_lstview);
        TestShop.waitFor(() -> list.getChildCount() == 1);
        assertEquals(c.getString(R.string.order_number, "5002"), text(list.getChildAt(0), R.id.cell_history_order_txt_number));
        assertEquals(View.GONE, o.get().findViewById(R.id.history_order_txt).getVisibility());
    }
}
