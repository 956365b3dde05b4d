/*
 * Hosts four screens (product search, category list, basket and the main page) as tabs of a
 * TabHost, each started by an intent carrying the extra "call-from-tabhost" set to true. onCreate
 * gets a direction-aware context, loads preferences and the JSON setting, colors the status bar,
 * inflates the layout, then calls setuptabs to build and style the tab titles and setTabBarAnim to
 * slide them in. ChangeColorbtn is the one place that changes the selection: it stores the tab tag
 * in Curent_IdAct, recolors every title and its tinted icon, then switches the TabHost by a fixed
 * index. Those indexes, the getChildTabViewAt lookups and the back-key logic all depend on the
 * addTab order search 0, category 1, basket 2, home 3.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.appolica.flubber.Flubber;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.DrawableHelper;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.FeaturesZone.Product.Views.ActProductCategoryList;
import com.mivanix.FeaturesZone.Product.Views.ActSearchProduct;
import com.mivanix.aftab8.R;

public class Act_NavigationButton extends TabActivity {

    private TabHost tabHost;
    private TabWidget tabwidget;
    /**
     * Tag of the selected tab, one of the four tab ids. It starts as the home tag, so the
     * ChangeColorbtn call at the end of setuptabs selects index 3 on launch. onBackPressed reads
     * it to decide whether to leave the activity.
     */
    private String Curent_IdAct = "tabId_home";
    /**
     * Context returned by MyDirection.Init(). Pref, the font, the tab labels and two of the tab
     * intents are built from it rather than from the activity itself.
     */
    private Context context;
    private App_Setting setting;
    private Pref pref;
    private Typeface TF;

    /**
     * Title TextViews of the four tab indicators, set in setuptabs. ChangeColorbtn and
     * setTabBarAnim dereference all four, so setuptabs must run before either one.
     */
    private TextView txt_search;
    private TextView txt_buy;
    private TextView txt_category;
    private TextView txt_home;



    private long time_cur_back = 0;


    /**
     * Lint's NewApi check is suppressed because the status bar calls below are guarded by SDK_INT
     * checks.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyDirection myDirection = new MyDirection(this);
        // The direction-aware context must exist before Pref, the font and the tab labels, since
        // each is created from it.
        context = myDirection.Init();
        pref = new Pref(context);
        // Tab bar colors later come from this parsed setting (GetColor and GetValue), while the
        // status bar color is read from Pref directly.
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        TF = Pref.GetFontApp(context);

        Window window = getWindow();
        // setStatusBarColor needs API 21 and the light status bar flag needs API 23, hence the
        // nested checks. The stored hex has no leading '#', so one is prepended. A value
        // Color.parseColor cannot read makes it throw IllegalArgumentException here.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            String statusbar_bg = pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600");
            window.setStatusBarColor(Color.parseColor("#" + statusbar_bg));
            if (Build.VERSION.SDK_INT >= 23) {
                // With a light status bar background, this flag asks the system to draw dark
                // status bar icons. setSystemUiVisibility replaces the whole flag set rather than
                // adding to it.
                if (App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }

        // The layout must be set before getTabHost and getTabWidget, because TabActivity looks up
        // the TabHost inside the content view.
        setContentView(R.layout.act_navigationbtn);
        // Applies the layout direction chosen by MyDirection to the whole window, so the tab row
        // follows it.
        getWindow().getDecorView().setLayoutDirection(myDirection.GetLayoutDirection());

        tabHost = getTabHost();
        tabwidget = getTabWidget();


        // setuptabs fills the title fields that setTabBarAnim animates, so this order is required.
        setuptabs();
        setTabBarAnim();


    }

    /**
     * Builds one TabSpec per screen, each labelled from string resources and launched by an intent
     * flagged "call-from-tabhost". It then styles each default indicator's title view and wires it
     * to ChangeColorbtn. The tabs are looked up by position, so the title fields are only correct
     * while the addTab order below stays the same.
     */
    private void setuptabs() {
        Intent intentHome = new Intent(context, Act_Main.class);
        intentHome.putExtra("call-from-tabhost", true);

        TabHost.TabSpec spec1 = tabHost.newTabSpec("tabId_home");
        spec1.setIndicator(context.getResources().getString(R.string.main_page));
        spec1.setContent(intentHome);


        Intent intentCat = new Intent().setClass(this, ActProductCategoryList.class);
        intentCat.putExtra("call-from-tabhost", true);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("tabId_cat");
        spec2.setIndicator(context.getResources().getString(R.string.category));
        spec2.setContent(intentCat);


        Intent intentBuy = new Intent().setClass(this, ActBasket.class);
        intentBuy.putExtra("call-from-tabhost", true);
        TabHost.TabSpec spec3 = tabHost.newTabSpec("tabId_buy");
        spec3.setIndicator(context.getResources().getString(R.string.basket));
        spec3.setContent(intentBuy);


        Intent intentSearch = new Intent(context, ActSearchProduct.class);
        intentSearch.putExtra("call-from-tabhost", true);
        TabHost.TabSpec spec4 = tabHost.newTabSpec("tabId_search");
        spec4.setIndicator(context.getResources().getString(R.string.search));
        spec4.setContent(intentSearch);


        // Order of addTab sets the indexes: search 0, category 1, basket 2, home 3. The
        // getChildTabViewAt calls below and both switches in ChangeColorbtn hard-code these
        // numbers.
        tabHost.addTab(spec4);
        tabHost.addTab(spec2);
        tabHost.addTab(spec3);
        tabHost.addTab(spec1);

        // Background comes from the setting key COLOR_GENERAL_TABBAR_BG, with "ff0000" as the
        // fallback passed to GetColor.
        tabwidget.setBackgroundColor(setting.GetColor("COLOR_GENERAL_TABBAR_BG", "ff0000"));


        // Index 0 is the search tab. The title is the default indicator's android.R.id.title view,
        // and its tag is set equal to the tab id so one click handler can pass the tag straight to
        // ChangeColorbtn.
        txt_search = tabwidget.getChildTabViewAt(0).findViewById(android.R.id.title);
        txt_search.setTag("tabId_search");
        txt_search.setTextSize(13);
        txt_search.setTypeface(TF);
        txt_search.setGravity(Gravity.CENTER);
        // Text size uses the default sp unit, while the padding values are raw pixels, so the 5 px
        // gap above the text does not scale with screen density.
        txt_search.setPadding(0, 5, 0, 0);
        // The listener sits on the title view, so a tap on it runs ChangeColorbtn, which both
        // recolors the titles and calls setCurrentTab.
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorbtn((String) v.getTag());
            }
        });


        // Index 2 is the basket tab, added third.
        txt_buy = tabwidget.getChildTabViewAt(2).findViewById(android.R.id.title);
        txt_buy.setTag("tabId_buy");
        txt_buy.setTextSize(13);
        txt_buy.setTypeface(TF);
        txt_buy.setGravity(Gravity.CENTER);
        txt_buy.setPadding(0, 5, 0, 0);
        txt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorbtn((String) v.getTag());
            }
        });

        // Index 1 is the category tab, added second.
        txt_category = tabwidget.getChildTabViewAt(1).findViewById(android.R.id.title);
        txt_category.setTag("tabId_cat");
        txt_category.setTextSize(13);
        txt_category.setTypeface(TF);
        txt_category.setGravity(Gravity.CENTER);
        txt_category.setPadding(0, 5, 0, 0);
        txt_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorbtn((String) v.getTag());
            }
        });


        // Index 3 is the home tab, added last.
        txt_home = tabwidget.getChildTabViewAt(3).findViewById(android.R.id.title);
        txt_home.setTag("tabId_home");
        txt_home.setTextSize(13);
        txt_home.setTypeface(TF);
        txt_home.setGravity(Gravity.CENTER);
        txt_home.setPadding(0, 5, 0, 0);
        txt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorbtn((String) v.getTag());
            }
        });


        // Applies the initial selection. Curent_IdAct is still "tabId_home" here, so home is
        // colored as selected and tab 3 is shown.
        ChangeColorbtn(Curent_IdAct);
    }
    /**
     * Sets the selected title's text to COLOR_GENERAL_TABBAR_SEL and the other three to
     * COLOR_GENERAL_TABBAR_TXT. It tints each icon the same way, then selects the tab by index.
     * For example, a tap on the basket title passes "tabId_buy": the basket text and icon get the
     * SEL color, search, category and home get TXT, and setCurrentTab(2) runs. A tag matching no
     * case changes only Curent_IdAct and nothing on screen.
     */
    private void ChangeColorbtn(String mTag) {
        Curent_IdAct = mTag;
        String colorTxt;
        switch (mTag) {
            case "tabId_search":
                // Text uses GetColor, but the icon tint below uses GetValue's raw hex with '#'
                // prepended. The default "95ffffff" has eight digits, which Color.parseColor reads
                // in the #AARRGGBB form.
                txt_search.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_SEL", "95ffffff"));
                txt_category.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_home.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_buy.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));

                // Any exception while building or tinting an icon is swallowed. Text colors are
                // already applied, and icons set before the failure stay, so the bar can end up
                // partly recolored.
                try {

                    // The tinted drawable goes in the top slot of
                    // setCompoundDrawablesWithIntrinsicBounds, so each icon sits above its label.
                    txt_search.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_SEL", "95ffffff"))
                                    .withDrawable(R.drawable.ic_search_black_24dp).tint()
                                    .get(), null, null);
                    // The unselected tint hex is read once and reused for the three other icons.
                    colorTxt = setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff");
                    txt_category.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_category24_new).tint()
                                    .get(), null, null);
                    txt_home.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_home24_new).tint()
                                    .get(), null, null);

                    txt_buy.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_basket24_new).tint()
                                    .get(), null, null);
                } catch (Exception ignored) {

                }


                break;
            // Category is selected: its text and icon get the SEL color, and basket, home and
            // search get TXT.
            case "tabId_cat":
                txt_category.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_SEL", "95ffffff"));
                txt_buy.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_home.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_search.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));

                try {

                    txt_category.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_SEL", "95ffffff"))
                                    .withDrawable(R.drawable.ic_category24_new).tint()
                                    .get(), null, null);
                    colorTxt = setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff");
                    txt_buy.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_basket24_new).tint()
                                    .get(), null, null);
                    txt_home.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_home24_new).tint()
                                    .get(), null, null);

                    txt_search.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_search_black_24dp).tint()
                                    .get(), null, null);
                } catch (Exception ignored) {

                }

                break;
            // Basket is selected: its text and icon get the SEL color, and category, home and
            // search get TXT.
            case "tabId_buy":

                txt_buy.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_SEL", "95ffffff"));
                txt_category.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_home.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_search.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));

                try {

                    txt_buy.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_SEL", "95ffffff"))
                                    .withDrawable(R.drawable.ic_basket24_new).tint()
                                    .get(), null, null);
                    colorTxt = setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff");
                    txt_category.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_category24_new).tint()
                                    .get(), null, null);
                    txt_home.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_home24_new).tint()
                                    .get(), null, null);
                    txt_search.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_search_black_24dp).tint()
                                    .get(), null, null);

                } catch (Exception ignored) {

                }
                break;
            // Home is selected. This is also the case taken at startup and from onBackPressed.
            case "tabId_home":
                txt_home.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_SEL", "95ffffff"));
                txt_buy.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_category.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));
                txt_search.setTextColor(setting.GetColor("COLOR_GENERAL_TABBAR_TXT", "ffffff"));

                try {

                    txt_home.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + setting.GetValue("COLOR_GENERAL_TABBAR_SEL", "95ffffff"))
                                    .withDrawable(R.drawable.ic_home24_new).tint()
                                    .get(), null, null);
                    colorTxt = setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff");
                    txt_buy.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_basket24_new).tint()
                                    .get(), null, null);
                    txt_category.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_category24_new).tint()
                                    .get(), null, null);
                    txt_search.setCompoundDrawablesWithIntrinsicBounds(null,
                            DrawableHelper.withContext(Act_NavigationButton.this)
                                    .withColor("#" + colorTxt)
                                    .withDrawable(R.drawable.ic_search_black_24dp).tint()
                                    .get(), null, null);

                } catch (Exception ignored) {

                }
                break;
        }

        // Maps the stored tag to the tab index fixed by the addTab order in setuptabs. Changing
        // that order without updating these numbers would show one screen while another title is
        // highlighted.
        switch (Curent_IdAct) {
            case "tabId_search":
                tabHost.setCurrentTab(0);
                break;
            case "tabId_cat":
                tabHost.setCurrentTab(1);
                break;
            case "tabId_buy":
                tabHost.setCurrentTab(2);
                break;
            case "tabId_home":
                tabHost.setCurrentTab(3);
                break;
        }
    }

    /**
     * From the search, category or basket tab, Back returns to the home tab instead of leaving the
     * activity. Only when home is already selected does the default behavior run.
     */
    @Override
    public void onBackPressed() {

        if (Curent_IdAct.equals("tabId_cat") ||
                Curent_IdAct.equals("tabId_buy")||
                Curent_IdAct.equals("tabId_search")) {
            // Recolors the titles for home and sets Curent_IdAct. ChangeColorbtn itself already
            // selects tab 3.
            ChangeColorbtn("tabId_home");

            tabHost.setCurrentTab(3);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts four one-shot SLIDE_DOWN animations of 1400 ms, one per tab title, with repeatCount 0
     * so each plays once. They are started back to back, so the titles slide in together. All four
     * title fields must already be set by setuptabs.
     */
    private void setTabBarAnim() {

        Flubber.with()
                .animation(Flubber.AnimationPreset.SLIDE_DOWN)
                .repeatCount(0)
                .duration(1400)
                .createFor(txt_search)
                .start();
        Flubber.with()
                .animation(Flubber.AnimationPreset.SLIDE_DOWN)
                .repeatCount(0)
                .duration(1400)
                .createFor(txt_buy)
                .start();
        Flubber.with()
                .animation(Flubber.AnimationPreset.SLIDE_DOWN)
                .repeatCount(0)
                .duration(1400)
                .createFor(txt_category)
                .start();
        Flubber.with()
                .animation(Flubber.AnimationPreset.SLIDE_DOWN)
                .repeatCount(0)
                .duration(1400)
                .createFor(txt_home)
                .start();
    }
}
