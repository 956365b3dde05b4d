/*
 * Builds and runs the app's main storefront screen, a drawer-based activity that colors its bars
 * and buttons from stored preference values and fills its body through the inherited page-building
 * helpers. onCreate sets the text direction and window colors, binds views, wires listeners, maybe
 * shows a popup, registers two broadcast receivers, and then calls buildPage. buildPage lays out
 * the header slider, the optional map element and the main-page elements. onResume rebuilds the
 * side and floating menus and re-checks whether a login is required. A Timer rotates the slider,
 * and the two receivers refresh the cart badge or rebuild the page when the basket or login state
 * changes.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.TFace;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.CircularTextView;
import com.mivanix.CustomViewes.Fragment_Slider;
import com.mivanix.CustomViewes.StyleShape;
import com.mivanix.CustomViewes.fab_pro.FloatingActionButton;
import com.mivanix.CustomViewes.fab_pro.FloatingActionMenu;
import com.mivanix.CustomViewes.indicator.CirclePageIndicator;
import com.mivanix.CustomViewes.materialmenu.MaterialMenuView;
import com.mivanix.FeaturesZone.Feedback.Views.FrgFeedback;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.MultiDomain.Objects.Obj_SubDomain;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Slider.Adp_GalleryPager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenu;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.PageBuilder.Menu.PBSlideMenu;
import com.mivanix.FeaturesZone.PageBuilder.Obj_Slider;
import com.mivanix.FeaturesZone.PageBuilder.PBHandler;
import com.mivanix.FeaturesZone.PageBuilder.PBObject;
import com.mivanix.FeaturesZone.PageBuilder.Page.Page;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen activity; it relies on Page for setup, attachElement(s), initActionBar and
 * initDrawerViews, which must be given their containers before any elements are attached.
 */
public class Act_Main extends Page {
   private MyDirection dir;
    private App_Setting setting;
    private Timer timer;
    /**
     * Index of the next slide for the auto-rotation task; onPageSelected also resets it whenever
     * the user swipes.
     */
    private int pslider = 0;
    private DrawerLayout drawerlayout;
    private AppBarLayout barLayout;
    /**
     * Slider entries parsed from the stored JSON settings in headerGallery; RemindTask reads their
     * count.
     */
    private List<Obj_Slider> images;
    private NestedScrollView scroll;
    private Pref pref;
    /**
     * Context returned by MyDirection.Init(), used in place of the activity for preferences, fonts
     * and receiver registration.
     */
    private Context context ;
    private Typeface TF, Iconfont;
    private RelativeLayout btn_buy ;
    private LinearLayout btn_find;
    private RelativeLayout btn_listcat;
    private RelativeLayout rl_pager;
    private TextView txt_listcat;
    private TextView txt_NameApp;
    private TextView ico_buy;
    private TextView ico_search;
    private CircularTextView txt_countbuy;
    private ViewPager pager;
    private CirclePageIndicator ViewPagerIndicator;
    private RelativeLayout Rl_Bar;
    private LinearLayout Rl_Main;
    private FloatingActionMenu fb_menu;


    /**
     * Deadline in epoch milliseconds for a second back press to count as a confirmed exit; 0 means
     * no press is pending.
     */
    private long time_cur_back = 0;

    /**
     * Set from the application context in every onCreate, so it stays static and shared across
     * instances.
     */
    public static String PACKAGE_NAME;
    private LinearLayout abllLeft, abllCenter, abllRight;
    private LinearLayout llRightMenuButton, llLeftMenuButton;
    private RelativeLayout rlRightMenuContainer, rlLeftMenuContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Direction setup runs first because every later preference read and font lookup uses the
        // context it returns.
        dir = new MyDirection(this);
        context = dir.Init();
        pref = new Pref(context);
        PACKAGE_NAME = getApplicationContext().getPackageName();

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Colors are stored as hex without a leading '#', so one is prefixed before parsing;
            // the fallback applies when the key is absent.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Light status bar icons need API 23, so this check nests inside the API 21
                // branch.
                if (App_Setting.ColorStatusbarIsLight(context))
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // The layout must be inflated before findViews, because every findViewById there needs it.
        setContentView(R.layout.act_main);

        // setting has to exist before findViews, which reads NAVIGATION_BUTTON from it.
        setting = new App_Setting(this);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        new Pref(context).SetValue("pref_iswalletInMenu", false);

        findViews();
        setListeners();
        checkNewPopup();

        // Both receivers are registered before buildPage, so a broadcast sent while the page
        // builds still reaches them; onDestroy unregisters them.
        context.registerReceiver(brcBasketChanged, new IntentFilter("basket-was-changed"));
        context.registerReceiver(brcLoginChanged, new IntentFilter("Login-Changed"));

        buildPage();

    }

    @Override
    protected void onResume() {
        // Menus are rebuilt on each resume so changed menu settings show up after returning from
        // another screen; buildMenu clears the containers first, so no items are duplicated.
        buildMenu();
        drawerlayout.closeDrawer(rlRightMenuContainer);
        drawerlayout.closeDrawer(rlLeftMenuContainer);
        checkLoginRequired();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; only when both are closed does the double-press
        // exit logic run.
        if (drawerlayout.isDrawerOpen(rlRightMenuContainer) || drawerlayout.isDrawerOpen(rlLeftMenuContainer)) {
            drawerlayout.closeDrawer(rlRightMenuContainer);
            drawerlayout.closeDrawer(rlLeftMenuContainer);
        } else {
            // The first press arms a 2000 ms window; a second press inside it proceeds, e.g.
            // presses at t and t+1500 ms exit, but at t+2500 ms the window is re-armed instead.
            if (time_cur_back < System.currentTimeMillis()) {
                time_cur_back = System.currentTimeMillis() + 2000;
            } else {
                // Confirmed exits are counted; on exactly the second one the in-app feedback
                // screen is shown and the app stays open, and any other count exits.
                int visitc = pref.GetValue("pref_visit_app", 0) + 1;
                pref.SetValue("pref_visit_app", visitc);
                if (visitc == 2) {
                    checkFeedback("direct");
                } else {
                    super.onBackPressed();
                    // After the normal back handling the whole process is ended, so no other
                    // activity in the task survives.
                    System.exit(0);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops RemindTask from posting slide changes to a destroyed
        // activity.
        if (timer != null) timer.cancel();
        try {
            unregisterReceiver(brcBasketChanged);
            unregisterReceiver(brcLoginChanged);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    private void buildPage() {
        // buildPage is also called from the login receiver, so the content container is cleared
        // first to avoid stacking elements twice.
        Rl_Main.removeAllViews();

        // Scrolling is delayed 100 ms so the pager has been laid out and getTop returns its real
        // position.
        new Handler().postDelayed(() ->
                scroll.scrollTo(0, pager.getTop())
                , 100);

        headerGallery();

        // The containers are passed to the inherited page setup before any attachElement call,
        // because elements are added into them.
        setup(Rl_Main, scroll);
        initActionBar(abllLeft, abllCenter, abllRight);
        initDrawerViews(drawerlayout, rlLeftMenuContainer, rlRightMenuContainer);

        // The element built from PBObject(50) is attached only when the feature check passes and
        // SHOW_MAP is 1; SHOW_MAP defaults to 1, so an absent key still shows it.
        if (FeatureValidation.isValid("F-dokan") && setting.GetValue("SHOW_MAP", 1) == 1) {
            attachElement(new PBObject(50));
        }

        PBHandler pbHandler = new PBHandler();
        attachElements(pbHandler.getMainPageElements(this));

        // The cart badge is refreshed last, once the action bar is set up.
        refreshBasketCounter();
    }

    private void setListeners() {

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A manual swipe moves the rotation index to the chosen page and restarts the
                // 5-second timer, so auto-advance does not fire right after a swipe.
                pslider = position;
                pageSwitcher(5);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Scrolling down past the top slides the floating menu off the bottom by its own
            // height; scrolling up slides it back to 0.
            if (scrollY > oldScrollY && scrollY > 0) {
                fb_menu.animate().setDuration(500);
                fb_menu.animate().translationY(fb_menu.getHeight())
                        .setInterpolator(new AccelerateInterpolator(1)).setDuration(200);

            }
            if (scrollY < oldScrollY) {
                fb_menu.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1)).setDuration(200);
            }
        });


        // Opens the product category list with argument 0.
        btn_listcat.setOnClickListener(v -> new ActionManager(context).goProductCatList(0));

        //go buy
        btn_buy.setOnClickListener(v -> new ActionManager(Act_Main.this).goShoppingCard());

        //go find
        btn_find.setOnClickListener(v -> new ActionManager(Act_Main.this).goSearchProduct());

        llLeftMenuButton.setOnClickListener(v -> toogleLeftView());

        llRightMenuButton.setOnClickListener(v -> toogleRightView());
    }

    private void findViews() {
        // Fonts are loaded before the text views that use them are styled below.
        Iconfont = Pref.GetFontAwesome(context);
        TF = Pref.GetFontApp(context);
        Rl_Bar = findViewById(R.id.bar);
        barLayout = findViewById(R.id.action_bar_bar);
        fb_menu = findViewById(R.id.act_main_content_fab_menu);
        rl_pager = findViewById(R.id.act_main_content_rl_pager);
        scroll = findViewById(R.id.act_main_content_scroll);
        pager = findViewById(R.id.act_main_content_pager);
        ViewPagerIndicator = findViewById(R.id.indicator);
        txt_countbuy = findViewById(R.id.bar_txt_countbuy);
        drawerlayout = findViewById(R.id.main_drawer_layout);
        btn_buy = findViewById(R.id.bar_rl_buy);
        btn_find = findViewById(R.id.bar_rl_search);
        txt_NameApp = findViewById(R.id.bar_txt_name);
        txt_listcat = findViewById(R.id.act_main_content_txt_listcat);
        TextView txt_imglistcat = findViewById(R.id.act_main_content_img_listcat);
        btn_listcat = findViewById(R.id.act_main_content_btn_listcat);
        cardCatList = findViewById(R.id.act_main_content_card_listcat);

        ico_buy = findViewById(R.id.bar_img_buy);
        ico_search = findViewById(R.id.bar_img_search);

        Rl_Main = findViewById(R.id.act_main_content_lnmain);
        abllLeft = findViewById(R.id.bar_ll_left);
        abllCenter = findViewById(R.id.bar_ll_center);
        abllRight = findViewById(R.id.bar_ll_right);

        rlRightMenuContainer = findViewById(R.id.act_main_rl_right_menu_container);
        rlLeftMenuContainer = findViewById(R.id.act_main_rl_left_menu_container);

        llLeftMenuButton = findViewById(R.id.bar_rl_menu_lefti);
        llRightMenuButton = findViewById(R.id.bar_rl_menu_righti);

        RelativeLayout main_content = findViewById(R.id.main_content);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The slider area is half the screen width high, e.g. a 1080 px wide display gives a 540
        // px tall pager.
        rl_pager.getLayoutParams().height = displayMetrics.widthPixels / 2;

        txt_countbuy.setStrokeWidth(2);
        txt_countbuy.setSolidColor("#ffffff");

        txt_countbuy.setTypeface(TF);
        txt_NameApp.setTypeface(TF);
        // The title shows the name resolved for the stored subdomain URL, which is empty when none
        // was saved.
        String str = pref.GetValue("subdomain_url", "");
        String nameS = Obj_SubDomain.GetNameSubDomain(str, context);
        txt_NameApp.setText(nameS);
        txt_listcat.setTypeface(TF);

        txt_imglistcat.setTypeface(Iconfont);
        ico_buy.setTypeface(Iconfont);
        ico_search.setTypeface(Iconfont);
        // When NAVIGATION_BUTTON is 1 the search and cart buttons are hidden; the default of -1
        // keeps them.
        if (setting.GetValue("NAVIGATION_BUTTON", -1) == 1) {
            btn_find.setVisibility(View.GONE);
            btn_buy.setVisibility(View.GONE);
        }

        Rl_Bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        main_content.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        barLayout.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        txt_countbuy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_countbuy.setStrokeColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        // The first color argument is the parsed color minus 10 in plain int arithmetic, e.g. the
        // default 0xFF1AAC1A becomes 0xFF1AAC10.
        btn_listcat.setBackgroundDrawable(StyleShape.StrockShape(2, 1, Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_BG", "1aac1a")) - 10, Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_BG", "1aac1a"))));
        txt_listcat.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_TEXT", "ffffff")));

        // The category button card is hidden only when SHOW_BTN_CATLST is exactly "0"; any other
        // value or an absent key shows it.
        if (pref.GetValue("SHOW_BTN_CATLST", "1").equals("0"))
            cardCatList.setVisibility(View.GONE);
        else
            cardCatList.setVisibility(View.VISIBLE);
        txt_NameApp.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_buy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_search.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        // This overrides the white badge fill set earlier, so the badge fill follows the action
        // bar text color.
        txt_countbuy.setSolidColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));

        MaterialMenuView materialMenu1 = findViewById(R.id.bar_material_menu_button_left);
        materialMenu1.setColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        MaterialMenuView materialMenu2 = findViewById(R.id.bar_material_menu_button_right);
        materialMenu2.setColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    private void checkNewPopup() {
        // Shows the popup only when it is enabled and its content differs from what was shown
        // last.
        if (setting.Popup_visibility("enable")) {

            String html = Pref.GetValue(context, "html", setting.Popup_content("html"));
            String old_html = Pref.GetValue(context, "oldPopupMSG", "");
            // The current content is saved before the comparison, so the same content shows just
            // once, e.g. unchanged HTML on the next launch returns early.
            Pref.SetValue(context, "oldPopupMSG", html);
            if (old_html.equals(html)) return;
            // Escaped quotes in the stored HTML are turned back into plain quotes before display.
            html = html.replace("\\\"", "\"");
            Dialog_Popup dlg_popup = new Dialog_Popup(this, html);
            dlg_popup.show();
        }
    }
    /**
     * Card that wraps the category list button; findViews shows or hides it from SHOW_BTN_CATLST.
     */
    private CardView cardCatList;


    private void buildMenu() {

        // Menus come from the same stored JSON settings as the slider; an absent key is parsed as
        // an empty string.
        List<ObjSlideMenu> sMenu = ObjSlideMenu.GetMenu(pref.GetValue("pref_jsonsetting", ""));

        ObjSlideMenu menu_right = null;
        ObjSlideMenu menu_left = null;
        ObjSlideMenu menu_floating = null;

        // Position 1 is the right drawer, 2 the left and 3 or 4 the floating menu; when several
        // menus share a slot the last one in the list wins.
        for (ObjSlideMenu menu : sMenu) {
            if (menu.GetPositon() == 1)
                menu_right = menu;
            else if (menu.GetPositon() == 2)
                menu_left = menu;
            else if (menu.GetPositon() == 3 || menu.GetPositon() == 4)
                menu_floating = menu;
        }

        // Both drawers start locked closed with their buttons hidden and contents cleared, so only
        // a menu with items unlocks and shows its side below.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rlLeftMenuContainer);
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rlRightMenuContainer);

        llLeftMenuButton.setVisibility(View.GONE);
        llRightMenuButton.setVisibility(View.GONE);
        rlRightMenuContainer.removeAllViews();
        rlLeftMenuContainer.removeAllViews();

        if (menu_right != null && menu_right.GetItems(this).size() > 0) {
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rlRightMenuContainer);
            PBSlideMenu pbMenu = new PBSlideMenu(this, menu_right, drawerlayout, rlRightMenuContainer);
            rlRightMenuContainer.addView(pbMenu);
            llRightMenuButton.setVisibility(View.VISIBLE);
        }

        if (menu_left != null && menu_left.GetItems(this).size() > 0) {
            PBSlideMenu pbMenu = new PBSlideMenu(this, menu_left, drawerlayout, rlLeftMenuContainer);
            rlLeftMenuContainer.addView(pbMenu);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rlLeftMenuContainer);
            llLeftMenuButton.setVisibility(View.VISIBLE);
        }
        // The floating button styling and animation are set up on each rebuild, even when there is
        // no floating menu.
        initFloatingMenu();

        buildFloatingMenu(menu_floating);
    }

    private void buildFloatingMenu(ObjSlideMenu objMenu) {

        // With no floating menu the method returns early, leaving the buttons added by any earlier
        // build untouched.
        if (objMenu == null) return;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fb_menu.removeAllMenuButtons();
        List<ObjSlideMenuItem> list = objMenu.GetItems(context);
        // The menu is made visible only when it has items; an empty list does not hide it here.
        if (list.size() > 0)
            fb_menu.setVisibility(View.VISIBLE);
        // Position 4 anchors the menu bottom-left and 3 bottom-right, each with its own label
        // position and the same open direction.
        if (objMenu.GetPositon() == 4) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            fb_menu.setLayoutParams(layoutParams);
            fb_menu.setLabelPosition(1);
            fb_menu.setOpenDirection(0);
        } else if (objMenu.GetPositon() == 3) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            fb_menu.setLayoutParams(layoutParams);
            fb_menu.setLabelPosition(0);
            fb_menu.setOpenDirection(0);
        }

        for (int i = 0; i < list.size(); i++) {
            FloatingActionButton fbi = new FloatingActionButton(context);
            fbi.setVisibility(View.VISIBLE);
            // Each icon is loaded from the encoded picture URL and resized to 26 dp square before
            // it goes into the button.
            Glide.with(context)
                    .load(HelperClass.Encode_Url(list.get(i).GetPic()))
                    .override((int) ObjSlideMenu.pxFromDp(context, 26), (int) ObjSlideMenu.pxFromDp(context, 26))
                    .into(fbi);
            fbi.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
            fbi.setColorPressed(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
            fbi.setColorNormal(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
            fbi.setLabelText(list.get(i).GetTitle());
            fbi.setShowShadow(true);
            fb_menu.setButtonSpacing(10);
            fb_menu.addMenuButton(fbi);

            // The item is stored as the tag so the shared-shape listener reads back its own item,
            // then toggles the menu with animation after running the action.
            fbi.setTag(list.get(i));
            fbi.setOnClickListener(v -> {
                ObjSlideMenuItem objMenuItem = (ObjSlideMenuItem) v.getTag();
                new MenuActionManager(this).action(objMenuItem);
                fb_menu.toggle(true);
            });
        }
        // Fonts are applied once, after all buttons exist, so the new labels get the app font.
        TFace.overrideFonts(context, fb_menu);
    }

    private void initFloatingMenu() {

        fb_menu.setMenuButtonColorNormal(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
        // The pressed color is the normal color plus 1000 as an int, e.g. the default 0xFFF5363E
        // becomes 0xFFF53A26.
        fb_menu.setMenuButtonColorPressed(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")) + 1000);

        fb_menu.setClosedOnTouchOutside(true);

        // Icon toggle animation of the menu button (shrink, swap icon, grow back)
        fb_menu.getMenuIconView().setImageResource(R.drawable.fab_add);
        AnimatorSet animatorSet = new AnimatorSet();
        // The icon shrinks to 20% in 50 ms, then grows back in 150 ms; the overshoot interpolator
        // on the set makes the grow-back bounce.
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleY", 1.0f, 0.2f);
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleY", 0.2f, 1.0f);
        scaleOutX.setDuration(50L);
        scaleOutY.setDuration(50L);
        scaleInX.setDuration(150L);
        scaleInY.setDuration(150L);


        // The icon is swapped as the grow phase starts, when it is smallest: an open menu gets the
        // add icon and a closed one the close icon.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fb_menu.getMenuIconView().setImageResource(fb_menu.isOpened()
                        ? R.drawable.fab_add : R.drawable.fab_close);
            }
        });

        animatorSet.play(scaleOutX).with(scaleOutY);
        animatorSet.play(scaleInX).with(scaleInY).after(scaleOutX);
        animatorSet.setInterpolator(new OvershootInterpolator(2));

        fb_menu.setIconToggleAnimatorSet(animatorSet);

        // The menu button is hidden at once without animation, then shown with animation 400 ms
        // later, giving an entrance effect on each rebuild.
        fb_menu.hideMenuButton(false);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fb_menu.showMenuButton(true);
            }
        }, 400);
    }

    private void checkFeedback(String store_name) {

        // Each known store name sets the feedback fragment's target and picks market rating or
        // in-app rating; an unknown name does nothing.
        switch (store_name) {
            case "gplay":
                FrgFeedback.Market_App = "gplay";
                showFeedbackDialog(true, false);
                break;
            case "bazar":
                FrgFeedback.Market_App = "bazar";
                showFeedbackDialog(true, false);
                break;
            case "myket":
                FrgFeedback.Market_App = "myket";
                showFeedbackDialog(true, false);
                break;
            case "direct":
                FrgFeedback.Market_App = "direct";
                showFeedbackDialog(false, true);
                break;
            default:
                break;
        }
    }

    private void showFeedbackDialog(boolean dlg_rateInMarket, boolean dlg_rateInApp) {
        // The rating flags are set on FrgFeedback's static fields before its instance is created
        // and committed.
        FrgFeedback.dlg_rateInMarket = dlg_rateInMarket;
        FrgFeedback.dlg_rateInApp = dlg_rateInApp;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing into the frame under a fixed tag keeps at most one feedback fragment in that
        // container.
        fragmentTransaction.replace(R.id.frame_show_frg_feedback, FrgFeedback.newInstance(), "FrgFeedback");
        fragmentTransaction.commit();
    }


    private void headerGallery() {
        List<String> images_string = new ArrayList<>();
        try {
            // Any exception while parsing or building the slider hides the whole pager area in the
            // catch block.
            images = Obj_Slider.GetSlider(context, pref.GetValue("pref_jsonsetting", ""));

            // With no slides the pager container is hidden and no adapter or timer is set up.
            if (images.size() == 0) {
                rl_pager.setVisibility(View.GONE);
                return;
            }
            // Every slide fragment gets the full list of picture URLs along with its own title,
            // picture, action and value.
            for (Obj_Slider img : images) {
                images_string.add(img.getPic());
            }

            Adp_GalleryPager adapter_soper = new Adp_GalleryPager(getSupportFragmentManager());


            for (Obj_Slider img : images) {
                adapter_soper.addFragment(Fragment_Slider.newInstance(img.getTitle(), img.getPic(), img.getAction(), img.getValue(), images_string, R.layout.fragment_main_slider));
            }

            pager.setAdapter(adapter_soper);
            ViewPagerIndicator.setViewPager(pager);

            // The indicator is hidden for a single slide, and auto-rotation starts only when there
            // are at least two.
            if (images.size() < 2)
                ViewPagerIndicator.setVisibility(View.INVISIBLE);
            else
                pageSwitcher(5);
            if (images.size() == 0)
                pager.setVisibility(View.GONE);

        } catch (Exception e) {
            rl_pager.setVisibility(View.GONE);
        }
    }


    private void pageSwitcher(int seconds) {
        // Any earlier timer is cancelled first, so only one rotation task runs at a time.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // The first run is immediate, then repeats every seconds × 1000 ms, e.g. 5 gives 5000 ms.
        timer.schedule(new RemindTask(), 0, seconds * 1000);
    }

    /**
     * Timer task that advances the slider; it runs on the timer thread, so the pager change is
     * posted to the UI thread.
     */
    private class RemindTask extends TimerTask {
        @Override
        public void run() {
            Act_Main.this.runOnUiThread(() -> {
                // While the index does not exceed the slide count the current page is set to it
                // and it is then incremented; once it does exceed the count it is reset to 0 and
                // that tick moves nothing.
                if (pslider > images.size()) {
                    pslider = 0;
                } else {
                    pager.setCurrentItem(pslider++);
                }
            });
        }
    }

    private void refreshBasketCounter() {
        // The badge reads the item count of the current basket order at each call.
        List<ObjOrderItem> items = new BasketManager(this).getOrder().items;
        // An empty basket hides the badge with INVISIBLE, keeping its space in the layout;
        // otherwise the count is shown as a decimal.
        if (items.size() == 0) {
            txt_countbuy.setVisibility(View.INVISIBLE);
        } else {
            txt_countbuy.setVisibility(View.VISIBLE);
            txt_countbuy.setText(String.format("%d", items.size()));
        }
    }

    private void checkLoginRequired() {
        // Opens the login screen only when ENTER_WITH_LOGIN is on and the stored login flag is
        // false; both default to false.
        if (setting.GetValue("ENTER_WITH_LOGIN", false) && !pref.GetValue("pref_islogin2", false))
            new ActionManager(this).goCustomerLogin();
    }

    private final BroadcastReceiver brcBasketChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Sent under "basket-was-changed"; only the cart badge is refreshed, not the page.
            refreshBasketCounter();
        }
    };

    private final BroadcastReceiver brcLoginChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // On "Login-Changed" the login requirement is checked again and the whole page is
            // rebuilt, since buildPage clears and refills the content.
            checkLoginRequired();
            buildPage();
        }
    };

    private long speedTime = 0;
}
