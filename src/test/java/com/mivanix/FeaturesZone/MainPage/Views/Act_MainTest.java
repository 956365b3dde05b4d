/*
 * Drives the drawer-style home activity Act_Main under Robolectric against a test store. Each test
 * seeds the store's settings and categories through launch, then opens the home page through
 * ActionManager.goMainPage, so the intent under test is the one the app builds. It then clicks
 * cells, buttons, banners, drawer rows and floating-menu items and checks the next started
 * activity or the shown dialog. The static helpers launch, setSetting, login, next, started,
 * settle, tapRow and rowTitles are reused by Act_NavigationButtomTest through the same Application
 * and stored preferences. Settings are changed before openHome or before the next goMainPage, so
 * they are in place when the activity is set up.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.fab_pro.FloatingActionMenu;
import com.mivanix.FeaturesZone.Language.Views.Act_LangSetting;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Banners.PBE_Banner4;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.PBEButtonsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.PBE_DokanMap;
import com.mivanix.FeaturesZone.PageBuilder.Elements.PostList.PBE_PostsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.PageBuilder.Menu.PBSlideMenu;
import com.mivanix.FeaturesZone.Product.Helper.CategoryManager;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Views.ActProductCategoryList;
import com.mivanix.FeaturesZone.Product.Views.ActProductsList;
import com.mivanix.FeaturesZone.Product.Views.ActSearchProduct;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.Product.Views.DlgShowProduct;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_Login;
import com.mivanix.FeaturesZone.Wordpress.Helper.PostCategoryHelper;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostsList;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The h1600dp qualifier gives a screen tall enough that every drawer row is laid out; rowTitles
 * reads only attached children, and tapRow needs findViewByPosition to return a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // tall enough for whole menus
public class Act_MainTest {
    /**
     * Every helper hands this application to Pref, CategoryManager and LoginManager, and its
     * shadow records the activities started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openHome: ctl drives the lifecycle (pause, resume, destroy) of the same instance that
     * home holds.
     */
    private ActivityController<Act_Main> ctl;
    private Activity home;

    @Before
    public void setUp() {
        launch(app, TestShop.STORE2); // NAVIGATION_BUTTON -1: the drawer home page
    }

    // the state the launcher leaves: the store's settings and its product and post categories
    public static void launch(Application app, String store) {
        TestShop.start();
        TestShop.useStore(app, store);
        // The product and post category loads are not awaited here; the waitFor below holds the
        // test until both stored lists are non-empty, so menus and category tabs have their data
        // before any home page opens.
        new CategoryManager(app).load(null);
        new PostCategoryHelper(app).load();
        Pref pref = new Pref(app);
        TestShop.waitFor(() -> !pref.GetValue("pref_product_cat", "").isEmpty() && !pref.GetValue("pref_post_cat", "").isEmpty());
    }

    // a store setting changed as the shop owner would (stored settings and their flat copy)
    static void setSetting(Application app, String key, Object value) throws Exception {
        Pref pref = new Pref(app);
        // Both copies are written: the JSON in pref_jsonsetting with the key added or replaced,
        // keeping the value's type (a JSONObject stays an object, true stays a boolean), and the
        // key alone as a string, e.g. 1 becomes "1". pref_jsonsetting must already hold JSON,
        // because new JSONObject of an empty string throws, so launch must run first.
        pref.SetValue("pref_jsonsetting", new JSONObject(pref.GetValue("pref_jsonsetting", "")).put(key, value).toString());
        pref.SetValue(key, String.valueOf(value));
    }

    static void login(Application app) {
        // done collects whatever the login callback reports, and the wait ends at the first report
        // whether it means success or failure, so callers check the login's effect themselves.
        List<Integer> done = new ArrayList<>();
        new LoginManager(app, done::add).loginWithUserPass("ali", "1234", null, true, true, true);
        TestShop.waitFor(() -> !done.isEmpty());
    }

    static Intent next(Application app) {
        // Idling the main looper first runs posted work, such as a click handler that starts an
        // activity, so its intent is recorded. getNextStartedActivity removes the intent it
        // returns, so each start is seen once and a later call returns the next one or null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static String started(Application app) {
        Intent i = next(app);
        // Null when nothing was started, so assertNull(started(app)) checks that no activity
        // followed.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    private void openHome() {
        // The intent comes from the app's own navigation, so the assert also checks that
        // goMainPage chooses Act_Main for this store; setup then takes the activity through
        // create, start and resume.
        new ActionManager(app).goMainPage();
        Intent i = next(app);
        assertEquals(Act_Main.class.getName(), i.getComponent().getClassName());
        ctl = Robolectric.buildActivity(Act_Main.class, i).setup();
        home = ctl.get();
    }

    // the first product cells of the index-th element once its products came
    private RecyclerView products(int index) {
        // index counts the direct children of the main content list, which are the page elements
        // in display order; that child must hold the pbe_productslist_6_list layout.
        RecyclerView rv = ((ViewGroup) home.findViewById(R.id.act_main_content_lnmain)).getChildAt(index)
                .findViewById(R.id.pbe_productslist_6_list);
        // Cells arrive after the products load; checking the product cell id in child 0 makes the
        // wait require a real product cell, not just any child.
        TestShop.waitFor(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.cell_product_list_pbe_1_rlmain) != null);
        return rv;
    }

    // lets a sliding view finish its move: it moves as it is drawn
    static void settle(View v) {
        // Each of the 40 rounds advances the main looper's clock by 25 ms and draws the whole
        // window into a small bitmap, so a view that moves as it is drawn advances; together they
        // cover one second of looper time.
        android.graphics.Canvas c = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888));
        for (int n = 0; n < 40; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            v.getRootView().draw(c);
        }
    }

    public static void tapRow(RecyclerView rv, int pos) {
        View row = rv.getLayoutManager().findViewByPosition(pos);
        // The row's centre in the list's coordinates. The row must be laid out, or
        // findViewByPosition returns null. A DOWN then an UP at the same point 50 ms apart is read
        // as a short tap, not a drag.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static List<String> rowTitles(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.cell_item_txt);
            // Both the title and its parent must be visible, so separator rows with a hidden title
            // and hidden rows are left out. Each attached child must hold cell_item_txt, and
            // titles come in layout order.
            if (t.getVisibility() == View.VISIBLE && ((View) t.getParent()).getVisibility() == View.VISIBLE)
                l.add(t.getText().toString());
        }
        return l;
    }

    // slider, then the map and the page elements of the settings in order; a product, a button and a banner act
    @Test
    public void homeShowsTheStoreElementsInOrderAndTheirClicksAct() {
        openHome();
        assertTrue(Act_NavigationButtomTest.texts(home.findViewById(R.id.bar_ll_center)).contains("Mahtab Market")); // the chosen store's name
        assertEquals(3, ((ViewPager) home.findViewById(R.id.act_main_content_pager)).getAdapter().getCount());
        ViewGroup main = home.findViewById(R.id.act_main_content_lnmain);
        List<Class<?>> kinds = new ArrayList<>();
        // The class of each child gives the element kinds in display order, starting with the map
        // that precedes the settings' elements.
        for (int i = 0; i < main.getChildCount(); i++) kinds.add(main.getChildAt(i).getClass());
        assertEquals(Arrays.asList(PBE_DokanMap.class, PBE_Banner4.class, PBE_ProductsList.class, PBE_ProductsList.class,
                PBE_ProductsList.class, PBE_PostsList.class, PBEButtonsList.class), kinds);
        assertEquals("Newest", ((TextView) main.getChildAt(2).findViewById(R.id.pbe_productslist_6_title)).getText().toString());
        assertEquals("From the blog", ((TextView) main.getChildAt(5).findViewById(R.id.pbe_postslist_title)).getText().toString());
        RecyclerView posts = main.getChildAt(5).findViewById(R.id.pbe_postslist_list);
        // The post list's items load separately from the products, so its count is awaited rather
        // than read at once.
        TestShop.waitFor(() -> posts.getAdapter().getItemCount() == 4);

        // quick_display_product "1": a product opens in the quick view dialog
        products(2).getChildAt(0).findViewById(R.id.cell_product_list_pbe_1_rlmain).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DlgShowProduct);

        // a button of the button list: "Category" opens the products of category kitchen
        RecyclerView buttons = main.getChildAt(6).findViewById(R.id.rv_cat);
        // The filter extra is a JSON string; a substring check pins the category slug whatever the
        // other filter fields hold.
        buttons.getChildAt(0).findViewById(R.id.vh_buttons_list_1_cv).performClick();
        Intent i = next(app);
        assertEquals(ActProductsList.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra(ActProductsList.Ext_PRODUCT_FILTER).contains("\"cat_slug\":\"kitchen\""));
        // a banner: "Blog" opens the posts of category 41
        ((ViewGroup) ((ViewGroup) main.getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        i = next(app);
        assertEquals(ActPostsList.class.getName(), i.getComponent().getClassName());
        assertEquals("41", i.getStringExtra("cat_id"));
    }

    // quick_display_product "0": no dialog, the product page with the tapped product
    @Test
    public void productCellOpensTheProductPageWhenQuickViewIsOff() throws Exception {
        setSetting(app, "quick_display_product", "0");
        openHome();
        // The latest dialog before the click; if it is still the latest afterwards, no quick view
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        View cell = products(2).getChildAt(0).findViewById(R.id.cell_product_list_pbe_1_rlmain);
        cell.performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        Intent i = next(app);
        assertEquals(ActViewProduct.class.getName(), i.getComponent().getClassName());
        // The cell's tag is the ObjProduct it shows, so the product JSON in the intent must carry
        // the same id.
        assertTrue(i.getStringExtra(ActViewProduct.Ext_Product).contains("\"id\":" + ((ObjProduct) cell.getTag()).getProductId()));
    }

    // the drawers and the floating menu hold the items a guest may use; tapped items run their actions
    @Test
    public void sideAndFloatingMenusShowTheirItemsAndRunThem() {
        openHome();
        DrawerLayout drawer = home.findViewById(R.id.main_drawer_layout);
        ViewGroup right = home.findViewById(R.id.act_main_rl_right_menu_container);
        // The menu button opens the right drawer; settle lets the slide finish so isDrawerOpen
        // reports it open.
        home.findViewById(R.id.bar_rl_menu_righti).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(right));
        RecyclerView rv = right.findViewById(R.id.pb_slide_menu_rcv);
        // a guest: no wallet; the separator shows no title
        assertEquals(Arrays.asList("Categories", "Basket", "My orders", "Vendors", "Search blog", "Choose store", "About", "Call us"), rowTitles(rv));
        tapRow(rv, 0); // Categories: the top categories
        Intent i = next(app);
        assertEquals(ActProductCategoryList.class.getName(), i.getComponent().getClassName());
        // -1 is only the default for a missing extra, so 0 proves the extra was sent for the top
        // level.
        assertEquals(0, i.getIntExtra(ActProductCategoryList.EXTERA_PARENT_ID, -1));
        tapRow(rv, 7); // About: its text is the item's value
        i = next(app);
        assertEquals(Act_About.class.getName(), i.getComponent().getClassName());
        assertEquals("<p>Mahtab Market sells home and kitchen goods.</p>", i.getStringExtra(Act_About.EXTERA_ABOUT_TEXT));
        // started drains the About intent first, so the language screen is the only start left to
        // read.
        right.findViewById(R.id.pb_slide_menu_ll_lang).performClick();
        assertEquals(Act_LangSetting.class.getName(), started(app));

        ViewGroup left = home.findViewById(R.id.act_main_rl_left_menu_container);
        // The left drawer is read without opening it; rowTitles checks visibility flags, not
        // whether the drawer is open.
        assertEquals(Arrays.asList("Favourites", "Messages"), rowTitles(left.findViewById(R.id.pb_slide_menu_rcv)));

        FloatingActionMenu fab = home.findViewById(R.id.act_main_content_fab_menu);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Floating menu items are found by the title in their tag, not by shown text.
        findTagged(fab, "Search").performClick();
        assertEquals(ActSearchProduct.class.getName(), started(app));
    }

    /**
     * Depth-first search, each parent before its children, for the first view tagged with an
     * ObjSlideMenuItem of exactly this title; null when none matches.
     */
    private static View findTagged(View v, String title) {
        if (v.getTag() instanceof ObjSlideMenuItem
                && ((ObjSlideMenuItem) v.getTag()).GetTitle().equals(title))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findTagged(((ViewGroup) v).getChildAt(i), title);
                if (f != null) return f;
            }
        return null;
    }

    // after a resume the drawer holds one menu, built for the user's current login
    @Test
    public void drawersHoldOneMenuAfterResumeAndFollowTheLogin() {
        // Logging in before openHome builds the first menu for a logged-in user, so Wallet is
        // listed.
        login(app);
        openHome();
        ViewGroup right = home.findViewById(R.id.act_main_rl_right_menu_container);
        assertTrue(rowTitles(right.findViewById(R.id.pb_slide_menu_rcv)).contains("Wallet"));
        new Pref(app).SetValue("pref_islogin2", false); // logged out elsewhere
        // Pause then resume rebuilds the drawer: exactly one PBSlideMenu child shows the new menu
        // replaced the old, and the guest rows show the logout was read.
        ctl.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, right.getChildCount());
        assertTrue(right.getChildAt(0) instanceof PBSlideMenu);
        assertEquals(Arrays.asList("Categories", "Basket", "My orders", "Vendors", "Search blog", "Choose store", "About", "Call us"),
                rowTitles(right.findViewById(R.id.pb_slide_menu_rcv)));
    }

    // the + of a home product cell puts it in the basket and the badge counts it
    @Test
    public void addingAProductFromAHomeCellCountsInTheBasketBadge() {
        openHome();
        TextView badge = home.findViewById(R.id.bar_txt_countbuy);
        // INVISIBLE, not GONE, while the basket is empty.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        RecyclerView rv = products(2);
        for (int n = 0; n < rv.getChildCount(); n++) {
            View add = rv.getChildAt(n).findViewById(R.id.cell_product_list_pbe_1_txt_add);
            // Products of type variable are passed over; the first other visible + is clicked
            // once, so the badge should read 1.
            if (add.getVisibility() == View.VISIBLE && !"variable".equals(((ObjProduct) add.getTag()).getType())) {
                add.performClick();
                break;
            }
        }
        // Runs the posted badge update before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    // a store without a list title colour: the product lists title in black
    @Test
    public void listTitlesWithoutAStoreColourAreBlack() {
        // Removing the key from app_pref leaves the store with no list title colour, so the black
        // default must apply.
        app.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().remove("COLOR_LIST_TITLE_TEXT").commit();
        openHome();
        TextView title = ((ViewGroup) home.findViewById(R.id.act_main_content_lnmain)).getChildAt(2).findViewById(R.id.pbe_productslist_6_title);
        assertEquals(Color.BLACK, title.getCurrentTextColor());
    }

    // a stored popup with escaped quotes shows them plain on both home pages (drawer and bottom navigation)
    @Test
    public void popupShowsItsQuotesPlain() throws Exception {
        setSetting(app, "popup", new JSONObject().put("enable", true).put("html", ""));
        // In source this is <p class=\"note\">Welcome</p> with the backslashes kept in the stored
        // value; the popup must show <p class="note">Welcome</p>.
        setSetting(app, "html", "<p class=\\\"note\\\">Welcome</p>");
        openHome();
        // Switches the store to the bottom navigation home page for the second round.
        setSetting(app, "NAVIGATION_BUTTON", 1);
        // Cleared so the second home page shows the popup as well.
        new Pref(app).SetValue("oldPopupMSG", "");
        new ActionManager(app).goMainPage();
        Robolectric.buildActivity(Act_NavigationButtom.class, next(app)).setup();
        // Each shown dialog's web view must have loaded the unescaped markup; the count below
        // requires exactly two, one per home page.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            String shown = shadowOf((WebView) d.findViewById(R.id.dlg_popup_webview)).getLastLoadDataWithBaseURL().data;
            assertTrue(shown, shown.contains("<p class=\"note\">Welcome</p>"));
        }
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    // the sliders stop with their home pages (drawer and bottom navigation): no page turns once they are closed
    @Test
    public void slidersStopWhenTheirHomePagesClose() throws Exception {
        openHome();
        ActivityController<Act_NavigationButtom> nav = Robolectric.buildActivity(Act_NavigationButtom.class).setup();
        ViewPager slider1 = home.findViewById(R.id.act_main_content_pager);
        ViewPager slider2 = nav.get().findViewById(R.id.act_main_content_pager);
        for (ViewPager slider : new ViewPager[]{slider1, slider2})
            slider.setCurrentItem(slider.getCurrentItem() == 0 ? 1 : 0); // a page turned by hand: the next turn comes in 5 s
        // Both home pages are destroyed before the positions are recorded, so any later change
        // comes from a slider still running.
        ctl.pause().stop().destroy();
        nav.pause().stop().destroy();
        int at1 = slider1.getCurrentItem();
        int at2 = slider2.getCurrentItem();
        // Six seconds of wall-clock time with the main looper idled every 100 ms is longer than
        // the 5 s turn interval, so a slider still running would have turned.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(100))
            shadowOf(Looper.getMainLooper()).idle();
        assertEquals(at1, slider1.getCurrentItem());
        assertEquals(at2, slider2.getCurrentItem());
    }

    // the offer list's countdown runs on when a basket change draws its cells again
    @Test
    public void offerCountdownRunsOnAfterABasketChange() throws Exception {
        openHome();
        ViewGroup main = home.findViewById(R.id.act_main_content_lnmain);
        RecyclerView rv = null;
        // Finds the first element holding a pbe_productslist_3_list; the home page must hold one.
        for (int i = 0; rv == null; i++) rv = main.getChildAt(i).findViewById(R.id.pbe_productslist_3_list);
        RecyclerView offers = rv;
        // Child 1 is the first offer cell, as secondsLeft reads it, so the wait needs a second
        // child carrying the timer.
        TestShop.waitFor(() -> offers.getChildCount() > 1 && offers.getChildAt(1).findViewById(R.id.cell_product_list_pbe_3_timer) != null);
        int before = secondsLeft(offers);
        // 2.5 s of real time lets the countdown drop by at least two whole seconds before the
        // basket change redraws the cells, hence the check against before - 2.
        Thread.sleep(2500);
        // Starts at 1, skipping child 0, which is not an offer cell.
        for (int n = 1; n < offers.getChildCount(); n++) {
            View add = offers.getChildAt(n).findViewById(R.id.cell_product_list_pbe_3_txt_add);
            if (add.getVisibility() == View.VISIBLE && !"variable".equals(((ObjProduct) add.getTag()).getType())) {
                add.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(secondsLeft(offers) <= before - 2);
    }

    // the time left shown by the first offer cell, [d:]hh:mm:ss
    private static int secondsLeft(RecyclerView offers) {
        String[] p = ((TextView) offers.getChildAt(1).findViewById(R.id.cell_product_list_pbe_3_timer)).getText().toString().split(":");
        int s = 0;
        // Each part multiplies the total so far by 60, except the second of four parts (hours
        // after days), which uses 24. E.g. 1:02:03:04 gives 1, 26, 1563, 93784; 02:03:04 gives 2,
        // 123, 7384.
        for (int i = 0; i < p.length; i++) s = s * (i == 1 && p.length == 4 ? 24 : 60) + Integer.parseInt(p[i]);
        return s;
    }

    // both home pages (drawer and bottom navigation) send a guest to the login screen, not a logged-in user
    @Test
    public void enterWithLoginSendsAGuestToTheLoginScreen() throws Exception {
        setSetting(app, "ENTER_WITH_LOGIN", true);
        openHome();
        // started also drains the login intent, so it does not leak into the bottom navigation
        // check.
        assertEquals(Act_Login.class.getName(), started(app));
        setSetting(app, "NAVIGATION_BUTTON", 1);
        new ActionManager(app).goMainPage();
        Robolectric.buildActivity(Act_NavigationButtom.class, next(app)).setup();
        assertEquals(Act_Login.class.getName(), started(app));
        // Back to the drawer home page, so openHome's assert on Act_Main holds for the logged-in
        // round.
        setSetting(app, "NAVIGATION_BUTTON", -1);
        login(app);
        openHome();
        // Null means no activity followed the home page for a logged-in user.
        assertNull(started(app));
    }
}
