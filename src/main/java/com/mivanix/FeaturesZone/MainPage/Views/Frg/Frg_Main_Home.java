/*
 * Builds the app's home screen as a fragment. onCreateView inflates the layout, colors the action
 * bar from stored preferences, wires the listeners, may show a popup once, registers two broadcast
 * receivers and calls buildPage, which fills the header slider and attaches page-builder elements
 * through the inherited Page methods. onResume rebuilds the side drawers and the floating menu
 * from the stored JSON setting and sends the user to login when that is required. The slider
 * advances on a java.util.Timer whose task posts back to the UI thread. The shared timer field is
 * cancelled before each restart, so only one task drives the pager.
 */
package com.mivanix.FeaturesZone.MainPage.Views.Frg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mivanix.FeaturesZone.MainPage.Views.Dialog_Popup;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Page.Page;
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
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Frg_Main_Home extends Page {
    /**
     * Static, so every instance sees the value written last; it is set from the application
     * context on each onCreateView.
     */
    public static String PACKAGE_NAME;
    /**
     * Updates the basket badge when a "basket-was-changed" broadcast arrives; registered in
     * onCreateView and unregistered in onDestroy.
     */
    private final BroadcastReceiver brcBasketChanged = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            refreshBasketCounter();

        }
    };
    /**
     * Root view inflated in onCreateView; findViews looks up every child through it, so it must be
     * set first.
     */
    View view;
    /**
     * Host activity, either passed to the constructor or taken from getActivity when the system
     * recreates the fragment.
     */
    Activity act;
    private AppBarLayout barLayout;
    private RelativeLayout rl_pager;
    private TextView txt_listcat;
    private ViewPager pager;
    private Context context;
    /**
     * Deadline in epoch milliseconds for a second back press to count; 0 makes the first press
     * always open a new window.
     */
    private long time_cur_back = 0;
    /**
     * Drives the slider auto-advance; replaced by pageSwitcher and cancelled in onDestroyView.
     */
    private Timer timer;
    //Handle Slider
    private List<Obj_Slider> images;
    /**
     * Index the timer task moves the pager to next; both the page-change listener and RemindTask
     * write it.
     */
    private int pslider = 0;
    private RelativeLayout btn_listcat;
    private CardView cardCatList;
    private TextView txt_NameApp;
    private App_Setting setting;
    private TextView ico_buy, ico_search;
    private Pref pref;
    private Typeface Iconfont, TF;
    private NestedScrollView scroll;
    private FloatingActionMenu fb_menu;
    private LinearLayout Rl_Main;
    private RelativeLayout btn_buy;
    private LinearLayout btn_find;
    private CirclePageIndicator ViewPagerIndicator;
    private RelativeLayout Rl_Bar;
    private CircularTextView txt_countbuy;
    private DrawerLayout drawerlayout;
    private LinearLayout abllLeft, abllCenter, abllRight;
    private RelativeLayout rlRightMenuContainer, rlLeftMenuContainer;
    private LinearLayout llRightMenuButton;
    private LinearLayout llLeftMenuButton;
    private MyDirection dir;

    public Frg_Main_Home() {
    }

    /**
     * Keeps the activity so onCreateView can use it even before getActivity would return it.
     */
    public Frg_Main_Home(Activity act) {
        this.act = act;
    }

    public static Frg_Main_Home newInstance(Activity act) {
        return new Frg_Main_Home(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.act_main, container, false);
        // The no-arg constructor leaves act null, so without this fallback every later use of act
        // would fail.
        if (act == null) act = getActivity(); // recreated by the system through the no-arg constructor
        context = act;
        dir = new MyDirection(act);
        // From here on context is the one MyDirection.Init returns, and preferences and settings
        // are read through it rather than through the raw activity.
        context = dir.Init();
        pref = new Pref(context);
        PACKAGE_NAME = act.getApplicationContext().getPackageName();
        setting = new App_Setting(context);
        // Applies the direction from MyDirection to the whole window, so left/right bar areas and
        // drawers mirror for right-to-left languages.
        act.getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        // Resets this flag on every view creation before anything else reads it.
        new Pref(context).SetValue("pref_iswalletInMenu", false);
        // findViews must run before setListeners and buildPage, since both use the fields it
        // fills.
        findViews();
        setListeners();
        checkNewPopup();

        // Receivers are registered on the activity, not the fragment, so they stay live until
        // onDestroy unregisters them.
        act.registerReceiver(brcBasketChanged, new IntentFilter("basket-was-changed"));
        act.registerReceiver(brcLoginChanged, new IntentFilter("Login-Changed"));

        buildPage();

        return view;
    }

    @Override
    public void onResume() {
        // Rebuilding on each resume picks up menu changes stored while another screen was shown;
        // drawers are then forced closed so the page never reopens behind an open menu.
        buildMenu();
        drawerlayout.closeDrawer(rlRightMenuContainer);
        drawerlayout.closeDrawer(rlLeftMenuContainer);
        checkLoginRequired();
        super.onResume();
    }

    private void buildPage() {
        // Clears elements from a previous build, so a rebuild triggered by the login broadcast
        // does not stack a second copy of the page.
        Rl_Main.removeAllViews();
        // Waits 100 ms so layout has run and pager.getTop() has its final value before scrolling
        // to it.
        new Handler().postDelayed(() -> {
            scroll.scrollTo(0, pager.getTop());
        }, 100);

        headerGallery();
        // The inherited setup receives the element container and scroll view before any
        // attachElement call below adds to them.
        setup(Rl_Main, scroll);
        initActionBar(abllLeft, abllCenter, abllRight);
        initDrawerViews(drawerlayout, rlLeftMenuContainer, rlRightMenuContainer);

        // Map element for the dokan feature
        if (FeatureValidation.isValid("F-dokan") && setting.GetValue("SHOW_MAP", 1) == 1) {
            attachElement(new PBObject(50));
        }

        // Elements from PBHandler follow the optional map, so the map always sits first when
        // present.
        attachElements(new PBHandler().getMainPageElements(act));
        refreshBasketCounter();
    }

    private void setListeners() {

        // A page change, whether swiped by the user or set by the timer, stores the new index and
        // restarts the five-second timer from that page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pslider = i;
                pageSwitcher(5);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down slides the floating menu down by its own height, off its resting
                // spot; any upward scroll returns it to translation 0.
                if (scrollY > oldScrollY && scrollY > 0) {
                    fb_menu.animate().setDuration(500);
                    fb_menu.animate().translationY(fb_menu.getHeight())
                            .setInterpolator(new AccelerateInterpolator(1)).setDuration(200);
                }
                if (scrollY < oldScrollY) {
                    fb_menu.animate()
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator(1)).setDuration(200);
                }
            }
        });

        // Opens the category list with 0 passed to goProductCatList.
        btn_listcat.setOnClickListener(view -> {
            ActionManager manager = new ActionManager(context);
            manager.goProductCatList(0);
        });
        btn_buy.setOnClickListener(view -> {
            new ActionManager(act).goShoppingCard();
        });
        btn_find.setOnClickListener(view -> {
            new ActionManager(act).goSearchProduct();
        });
        // These buttons are shown or hidden by buildMenu depending on whether the matching drawer
        // has items.
        llLeftMenuButton.setOnClickListener(view -> toogleLeftView());
        llRightMenuButton.setOnClickListener(view -> toogleRightView());
    }

    private void findViews() {
        Iconfont = Pref.GetFontAwesome(context);
        TF = Pref.GetFontApp(context);
        Rl_Bar = view.findViewById(R.id.bar);
        barLayout = view.findViewById(R.id.action_bar_bar);
        fb_menu = this.view.findViewById(R.id.act_main_content_fab_menu);
        rl_pager = this.view.findViewById(R.id.act_main_content_rl_pager);
        scroll = this.view.findViewById(R.id.act_main_content_scroll);
        pager = this.view.findViewById(R.id.act_main_content_pager);
        ViewPagerIndicator = this.view.findViewById(R.id.indicator);
        txt_countbuy = this.view.findViewById(R.id.bar_txt_countbuy);
        drawerlayout = this.view.findViewById(R.id.main_drawer_layout);
        btn_buy = this.view.findViewById(R.id.bar_rl_buy);
        btn_find = this.view.findViewById(R.id.bar_rl_search);
        txt_NameApp = this.view.findViewById(R.id.bar_txt_name);
        txt_listcat = this.view.findViewById(R.id.act_main_content_txt_listcat);
        TextView ico_listcat = this.view.findViewById(R.id.act_main_content_img_listcat);
        btn_listcat = this.view.findViewById(R.id.act_main_content_btn_listcat);
        cardCatList = this.view.findViewById(R.id.act_main_content_card_listcat);
        ico_buy = this.view.findViewById(R.id.bar_img_buy);
        ico_search = this.view.findViewById(R.id.bar_img_search);
        Rl_Main = this.view.findViewById(R.id.act_main_content_lnmain);
        abllLeft = this.view.findViewById(R.id.bar_ll_left);
        abllCenter = this.view.findViewById(R.id.bar_ll_center);
        abllRight = this.view.findViewById(R.id.bar_ll_right);
        rlRightMenuContainer = this.view.findViewById(R.id.act_main_rl_right_menu_container);
        rlLeftMenuContainer = this.view.findViewById(R.id.act_main_rl_left_menu_container);
        llLeftMenuButton = this.view.findViewById(R.id.bar_rl_menu_lefti);
        llRightMenuButton = this.view.findViewById(R.id.bar_rl_menu_righti);
        RelativeLayout rlMain = this.view.findViewById(R.id.main_content);
        // Sets the slider container height to half the screen width, giving a 2:1 banner; for
        // example a 1080 px wide screen gives a 540 px tall slider.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        rl_pager.getLayoutParams().height = displaymetrics.widthPixels / 2;
        //**************Set Designs
        txt_countbuy.setStrokeWidth(2);
        txt_countbuy.setSolidColor("#ffffff");
        txt_countbuy.setTypeface(TF);
        txt_NameApp.setTypeface(TF);
        // The bar title is the subdomain name resolved from the stored subdomain URL.
        String Url = pref.GetValue("subdomain_url", "");
        String name = Obj_SubDomain.GetNameSubDomain(Url, context);
        txt_NameApp.setText(name);
        txt_listcat.setTypeface(TF);
        ico_listcat.setTypeface(Iconfont);
        ico_buy.setTypeface(Iconfont);
        ico_search.setTypeface(Iconfont);
        // When NAVIGATION_BUTTON is 1 the bar's search and basket buttons are hidden; the default
        // of -1 keeps them.
        if (setting.GetValue("NAVIGATION_BUTTON", -1) == 1) {
            btn_find.setVisibility(View.GONE);
            btn_buy.setVisibility(View.GONE);
        }
        // Colors are stored as hex digits without '#', so each read is prefixed before parsing; a
        // stored value that is not valid hex makes Color.parseColor throw.
        Rl_Bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        rlMain.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        barLayout.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        txt_countbuy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_countbuy.setStrokeColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        // The parsed color is passed as is and also reduced by 10 as a packed int; with the
        // default 1aac1a, 0xFF1AAC1A minus 10 is 0xFF1AAC10, only the blue byte changes.
        btn_listcat.setBackgroundDrawable(StyleShape.StrockShape(2, 1, Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_BG", "1aac1a")) - 10, Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_BG", "1aac1a"))));
        txt_listcat.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_TEXT", "ffffff")));
        // Only the exact string "0" hides the category-list card; any other stored value shows it.
        if (pref.GetValue("SHOW_BTN_CATLST", "1").equals("0")) {
            cardCatList.setVisibility(View.GONE);
        } else {
            cardCatList.setVisibility(View.VISIBLE);
        }
        txt_NameApp.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_buy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_search.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        // This follows the earlier white fill, so the badge ends up filled with the action bar
        // text color while its text and stroke use the bar background color.
        txt_countbuy.setSolidColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        MaterialMenuView btnMMLeft = this.view.findViewById(R.id.bar_material_menu_button_left);
        MaterialMenuView btnMMRight = this.view.findViewById(R.id.bar_material_menu_button_right);
        btnMMLeft.setColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        btnMMRight.setColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));


    }

    /**
     * Shows the popup only when it is enabled and its content differs from the content stored last
     * time. The stored copy is overwritten before the comparison, so each distinct content appears
     * once and an unchanged one is skipped on later launches.
     */
    private void checkNewPopup() {
        if (!setting.Popup_visibility("enable")) return;

        // A cached "html" preference takes precedence; the setting's popup content is only the
        // fallback.
        String html_new = Pref.GetValue(context, "html", setting.Popup_content("html"));
        String html_old = Pref.GetValue(context, "oldPopupMSG", "");
        Pref.SetValue(context, "oldPopupMSG", html_new);
        if (html_old.equals(html_new)) return;

        // Turns backslash-escaped quotes into plain quotes before the HTML reaches the dialog.
        html_new = html_new.replace("\\\"", "\"");
        new Dialog_Popup(act, html_new).show();
    }

    /**
     * Sorts the stored menus by position: 1 is the right drawer, 2 the left drawer, 3 or 4 the
     * floating menu. When two menus share a position, the later one in the list wins.
     */
    private void buildMenu() {
        ObjSlideMenu rightMenu = null;
        ObjSlideMenu leftMenu = null;
        ObjSlideMenu floatMenu = null;

        List<ObjSlideMenu> lstMenus = ObjSlideMenu.GetMenu(pref.GetValue("pref_jsonsetting", ""));
        for (ObjSlideMenu item : lstMenus) {
            if (item.GetPositon() == 1)
                rightMenu = item;
            else if (item.GetPositon() == 2)
                leftMenu = item;
            else if (item.GetPositon() == 3 || item.GetPositon() == 4)
                floatMenu = item;
        }

        // Both drawers are first locked closed and their buttons hidden, so a menu removed from
        // the settings leaves nothing openable behind; only menus with at least one item are
        // unlocked below.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rlLeftMenuContainer);
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rlRightMenuContainer);
        llLeftMenuButton.setVisibility(View.GONE);
        llRightMenuButton.setVisibility(View.GONE);
        rlRightMenuContainer.removeAllViews();
        rlLeftMenuContainer.removeAllViews();

        if (rightMenu != null && rightMenu.GetItems(act).size() > 0) {
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rlRightMenuContainer);
            PBSlideMenu rightSlideMenu = new PBSlideMenu(act, rightMenu, drawerlayout, rlRightMenuContainer);
            rlRightMenuContainer.addView(rightSlideMenu);
            llRightMenuButton.setVisibility(View.VISIBLE);
        }

        if (leftMenu != null && leftMenu.GetItems(act).size() > 0) {
            PBSlideMenu leftSlideMenu = new PBSlideMenu(act, leftMenu, drawerlayout, rlLeftMenuContainer);
            rlLeftMenuContainer.addView(leftSlideMenu);
            drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rlLeftMenuContainer);
            llLeftMenuButton.setVisibility(View.VISIBLE);
        }

        initFloatingMenu();
        buildFloatingMenu(floatMenu);
    }

    /**
     * Returns early when there is no floating menu, so fb_menu keeps whatever state
     * initFloatingMenu gave it.
     */
    private void buildFloatingMenu(ObjSlideMenu floatingMenu) {
        if (floatingMenu == null) return;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fb_menu.removeAllMenuButtons();

        List<ObjSlideMenuItem> items = floatingMenu.GetItems(context);

        // The menu becomes visible only when there is at least one item.
        if (items.size() > 0) {
            fb_menu.setVisibility(View.VISIBLE);
        }
        // Position 4 pins the menu to the bottom-left with label position 1; position 3 pins it to
        // the bottom-right with label position 0; both use open direction 0.
        if (floatingMenu.GetPositon() == 4) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.LEFT | Gravity.BOTTOM;
            fb_menu.setLayoutParams(params);
            fb_menu.setLabelPosition(1);
            fb_menu.setOpenDirection(0);

        } else if (floatingMenu.GetPositon() == 3) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.RIGHT | Gravity.BOTTOM;
            fb_menu.setLayoutParams(params);
            fb_menu.setLabelPosition(0);
            fb_menu.setOpenDirection(0);
        }

        // One button per item, each with an icon loaded by Glide into a 26 dp square and filled
        // with the floating-menu color.
        for (int i = 0; i < items.size(); i++) {
            FloatingActionButton btt = new FloatingActionButton(context);
            btt.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(HelperClass.Encode_Url(items.get(i).GetPic()))
                    .override((int) ObjSlideMenu.pxFromDp(context, 26), (int) ObjSlideMenu.pxFromDp(context, 26))
                    .into(btt);
            btt.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
            btt.setColorPressed(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
            btt.setColorNormal(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
            btt.setLabelText(items.get(i).GetTitle());
            btt.setShowShadow(true);
            fb_menu.setButtonSpacing(10);
            fb_menu.addMenuButton(btt);
            // The tag carries the item, so the shared click code reads its item from the clicked
            // view, performs its action and then toggles the menu.
            btt.setTag(items.get(i));
            btt.setOnClickListener(view -> {
                ObjSlideMenuItem item = (ObjSlideMenuItem) view.getTag();
                new MenuActionManager(act).action(item);
                fb_menu.toggle(true);
            });
        }
        // Applies fonts to the whole menu after all buttons exist, so their labels pick up the app
        // typeface.
        TFace.overrideFonts(context, fb_menu);
    }

    /**
     * The pressed color is the normal color plus 1000 as a packed int; with the default f5363e,
     * 0xFFF5363E + 1000 = 0xFFF53A26.
     */
    private void initFloatingMenu() {
        fb_menu.setMenuButtonColorNormal(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")));
        fb_menu.setMenuButtonColorPressed(Color.parseColor("#" + pref.GetValue("COLOR_MENU_FLOT_BG", "f5363e")) + 1000);
        fb_menu.setClosedOnTouchOutside(true);
        fb_menu.getMenuIconView().setImageResource(R.drawable.fab_add);
        // Icon toggle animation: shrink to 0.2 in 50 ms, then grow back in 150 ms with overshoot,
        // and swap the icon at the start of the grow.
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fb_menu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shows the add icon when the menu is open and the close icon otherwise, as the
                // open state is read when the grow step starts.
                fb_menu.getMenuIconView().setImageResource(fb_menu.isOpened()
                        ? R.drawable.fab_add : R.drawable.fab_close);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fb_menu.setIconToggleAnimatorSet(set);
        // Hides the main button without animation and shows it again, animated, 400 ms later.
        fb_menu.hideMenuButton(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fb_menu.showMenuButton(true);
            }
        }, 400);
    }

    /**
     * Sets the static FrgFeedback.Market_App to the given type; "direct" asks for an in-app
     * rating, the other three ask for a rating in a market, and any other type does nothing.
     */
    private void checkFeedback(String type) {
        switch (type) {
            case "direct":
                FrgFeedback.Market_App = "direct";
                showFeedbackDialog(false, true);
                break;

            case "bazar":
                FrgFeedback.Market_App = "bazar";
                showFeedbackDialog(true, false);
                break;

            case "gplay":
                FrgFeedback.Market_App = "gplay";
                showFeedbackDialog(true, false);
                break;

            case "myket":
                FrgFeedback.Market_App = "myket";
                showFeedbackDialog(true, false);
                break;
        }
    }

    /**
     * Passes the two flags through FrgFeedback's static fields, then places a fresh FrgFeedback in
     * frame_show_frg_feedback, replacing any fragment already there.
     */
    private void showFeedbackDialog(boolean dlg_rateInMarket, boolean dlg_rateInApp) {
        FrgFeedback.dlg_rateInMarket = dlg_rateInMarket;
        FrgFeedback.dlg_rateInApp = dlg_rateInApp;

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_show_frg_feedback, FrgFeedback.newInstance(), "FrgFeedback");
        transaction.commit();
    }

    /**
     * Reads the slides from the stored JSON setting. No slides, or any exception while building,
     * hides the whole slider container. Each slide fragment gets its own data plus the full URL
     * list. The indicator is hidden for a single slide, and rotation starts only when there are
     * two or more.
     */
    private void headerGallery() {
        final List<String> listUrls = new ArrayList<>();
        try {
            images = Obj_Slider.GetSlider(context, pref.GetValue("pref_jsonsetting", ""));
            if (images.size() == 0) {
                rl_pager.setVisibility(View.GONE);
                return;
            }

            for (Obj_Slider obj : images) {
                listUrls.add(obj.getPic());
            }

            Adp_GalleryPager sliderPagerAdapter = new Adp_GalleryPager(getFragmentManager());
            for (Obj_Slider slider_page : images) {
                sliderPagerAdapter.addFragment(Fragment_Slider.newInstance(slider_page.getTitle(), slider_page.getPic(), slider_page.getAction(), slider_page.getValue(), listUrls, R.layout.fragment_main_slider));
            }

            pager.setAdapter(sliderPagerAdapter);
            ViewPagerIndicator.setViewPager(pager);
            if (images.size() < 2) {
                ViewPagerIndicator.setVisibility(View.INVISIBLE);
            } else {
                pageSwitcher(5);
            }
            if (images.size() == 0) pager.setVisibility(View.GONE);

        } catch (Exception ex) {
            rl_pager.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any running timer before making a new one, so swipes never stack tasks; the first
     * run is immediate, then one per period, e.g. 5 gives every 5000 ms.
     */
    private void pageSwitcher(int seconds) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(); // At this line a new Thread will be created
        timer.schedule(new RemindTask(), 0, seconds * 1000);
    }

    /**
     * Shows the item count of the current order on the badge, e.g. three items gives "3"; an empty
     * order hides the badge but keeps its space.
     */
    private void refreshBasketCounter() {
        BasketManager manager = new BasketManager(act);
        List<ObjOrderItem> list = manager.getOrder().items;
        if (list.size() == 0) {
            txt_countbuy.setVisibility(View.INVISIBLE);
        } else {
            txt_countbuy.setVisibility(View.VISIBLE);
            txt_countbuy.setText(String.format("%d", list.size()));
        }
    }

    /**
     * Sends the user to login only when ENTER_WITH_LOGIN is on and pref_islogin2 says they are not
     * logged in.
     */
    private void checkLoginRequired() {
        if (setting.GetValue("ENTER_WITH_LOGIN", false) && !pref.GetValue("pref_islogin2", false)) {
            ActionManager manager = new ActionManager(act);
            manager.goCustomerLogin();
        }
    }

    /**
     * Called by the host rather than overridden from Fragment. An open drawer is closed first and
     * nothing else happens. Otherwise the first press opens a two-second window, and a second
     * press inside it bumps pref_visit_app. When the count becomes 2 the feedback dialog shows
     * instead of exiting; for example a stored 1 becomes 2 and shows it, while a stored 0 becomes
     * 1 and the process exits.
     */
    public void onBackPressed() {
        if (drawerlayout.isDrawerOpen(rlRightMenuContainer) || drawerlayout.isDrawerOpen(rlLeftMenuContainer)) {
            drawerlayout.closeDrawer(rlRightMenuContainer);
            drawerlayout.closeDrawer(rlLeftMenuContainer);
            return;
        }

        if (time_cur_back < System.currentTimeMillis()) {
            time_cur_back = System.currentTimeMillis() + 2000;
        } else {
            int cnt = pref.GetValue("pref_visit_app", 0);
            pref.SetValue("pref_visit_app", ++cnt);
            if (cnt == 2) {
                checkFeedback("direct");
            } else {
                System.exit(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so its task no longer posts page changes to a view that is gone.
        if (timer != null) timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws when a receiver is not registered, for example if the view was
        // never created; the exception is caught and printed.
        try {
            act.unregisterReceiver(brcBasketChanged);
            act.unregisterReceiver(brcLoginChanged);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Runs on the timer's thread and posts to the UI thread, where the pager may be touched. Each
     * tick moves the pager to pslider and then increments it. Once pslider exceeds the slide
     * count, that tick only resets it to 0 without moving the pager.
     */
    private class RemindTask extends TimerTask {
        @Override
        public void run() {
            act.runOnUiThread(() -> {
                if (pslider > images.size()) {
                    pslider = 0;
                } else {
                    pager.setCurrentItem(pslider++);
                }
            });
        }
    }

    private long speedTime = 0;
    /**
     * On a login change, re-checks the login requirement and rebuilds the whole page so its
     * elements match the new login state.
     */
    private final BroadcastReceiver brcLoginChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkLoginRequired();
            buildPage();
        }
    };

}
