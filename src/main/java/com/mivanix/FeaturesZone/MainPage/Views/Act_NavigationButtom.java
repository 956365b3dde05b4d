/*
 * Hosts the main screen: a bottom navigation bar of five items over a view pager whose swiping is
 * disabled, so pages change only through the bar or the back key. findview builds the bar items
 * from the MainTabbar list, and the order they are added fixes each cell's index. Chenge_Fragment
 * maps an item id to a pager page, records it in the static State_Frg_Curent and recolours the
 * cells through SetColorBtn. The basket item has no page; tapping it runs the basket tabbar action
 * instead. Back presses and activity results are passed to the fragment on the current page.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.etebarian.meowbottomnavigation.MeowBottomNavigationCell;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.pager.CustomViewPager;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Basket;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Category;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_CategoryBlog;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Home;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Pfile;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Search;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Search_Post;
import com.mivanix.FeaturesZone.Tabbar.MainTabbar;
import com.mivanix.FeaturesZone.Tabbar.TabbarActionManager;
import com.mivanix.FeaturesZone.Tabbar.TabbarModel;
import com.mivanix.aftab8.R;

import java.util.ArrayList;

public class Act_NavigationButtom extends AppCompatActivity {
    /**
     * Item ids. Four of them map to pager pages in Chenge_Fragment: profile 1 to page 0, search 2
     * to page 1, category 4 to page 2 and home 5 to page 3. Basket 3 has no page.
     */
    private static final int ID_PageOne = 1;
    private static final int ID_PageTwo = 2;
    private static final int ID_PageThree = 3;
    private static final int ID_PageFure = 4;
    private static final int ID_PageFive = 5;
    /**
     * Static, so the last chosen item outlives this activity instance, and Prepare reopens it on
     * the next creation; it starts on home.
     */
    public static int State_Frg_Curent = ID_PageFive;
    MeowBottomNavigation bottomNavigation;
    MeowBottomNavigation.Model Mdl_PageOne;
    MeowBottomNavigation.Model Mdl_PageTwo;
    MeowBottomNavigation.Model Mdl_PageThree;
    MeowBottomNavigation.Model Mdl_PageFure;
    MeowBottomNavigation.Model Mdl_PageFive;
    CustomViewPager viewPager;
    ViewPagerAdapter AdpPager;
    Context context;
    MyDirection dir;
    private Pref pref;
    MainTabbar maintabbar;
    private App_Setting setting;

    //*******************************************************************************************************
    //                                  Basic Method
    //*******************************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this);
        context = dir.Init();
        pref = new Pref(context);
        // App_Setting is built from a JSON string kept in preferences, and an empty string is
        // passed when none is saved; the tab bar colours are read from it.
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        final Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= 23) {
                boolean isLight = App_Setting.ColorStatusbarIsLight(getBaseContext());
                if (isLight)
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        this.setContentView(R.layout.act_navigation_buttom);
        // The adapter must exist before findview, which attaches it to the pager.
        AdpPager = new ViewPagerAdapter(getSupportFragmentManager(), this);
        findview();
        Listener();
        Prepare();
    }

    private void Prepare() {
        // Marks the basket item (id 3) as the bar's shown item, then moves the pager to the page
        // saved in State_Frg_Curent.
        bottomNavigation.show(ID_PageThree, true);
        Chenge_Fragment(State_Frg_Curent);
        viewPager.addOnPageChangeListener(null);
    }

    private void Listener() {
        // Items 1, 2, 4 and 5 switch pages. Item 3 builds a TabbarActionManager and runs the
        // basket entry of MainTabbar, which leaves the pager where it is.
        bottomNavigation.setOnClickMenuListener(new MeowBottomNavigation.ClickListener() {
            @Override
            public void onClickItem(MeowBottomNavigation.Model item) {
                switch (item.getId()) {
                    case ID_PageOne:
                        Chenge_Fragment(ID_PageOne);
                        break;
                    case ID_PageTwo:
                        Chenge_Fragment(ID_PageTwo);
                        break;
                    case ID_PageThree:
                        TabbarActionManager manager = new TabbarActionManager(Act_NavigationButtom.this);
                        manager.action(maintabbar.getItem(TabbarModel.Action_BASKET));
                        break;
                    case ID_PageFure:
                        Chenge_Fragment(ID_PageFure);
                        break;
                    case ID_PageFive:
                        Chenge_Fragment(ID_PageFive);
                        break;
                }
            }
        });

        bottomNavigation.setOnShowListener(new MeowBottomNavigation.ShowListener() {
            @Override
            public void onShowItem(MeowBottomNavigation.Model item) {
            }
        });

        // Reselecting an item repeats the click mapping, then registers Listener_Pageview so later
        // page changes also recolour the bar cells.
        bottomNavigation.setOnReselectListener(new MeowBottomNavigation.ReselectListener() {
            @Override
            public void onReselectItem(MeowBottomNavigation.Model item) {
                viewPager.addOnPageChangeListener(null);
                switch (item.getId()) {
                    case ID_PageOne:
                        Chenge_Fragment(ID_PageOne);
                        break;
                    case ID_PageTwo:
                        Chenge_Fragment(ID_PageTwo);
                        break;
                    case ID_PageThree:
                        TabbarActionManager manager = new TabbarActionManager(Act_NavigationButtom.this);
                        manager.action(maintabbar.getItem(TabbarModel.Action_BASKET));
                        break;
                    case ID_PageFure:
                        Chenge_Fragment(ID_PageFure);
                        break;
                    case ID_PageFive:
                        Chenge_Fragment(ID_PageFive);
                        break;
                }
                viewPager.addOnPageChangeListener(Listener_Pageview);

            }
        });
    }

    private void findview() {
        bottomNavigation = findViewById(R.id.act_navigathion_buttom_bottomNavigation);
        // Bar colours come from the settings JSON. The circle and selected icon use the basket
        // colours, and the count badge background matches the bar background, so the titles shown
        // as counts sit on the bar colour.
        bottomNavigation.setCountTypeface(Pref.GetFontApp(context));
        bottomNavigation.setCircleColor(setting.GetColor("COLOR_TABBAR_BASKET_BG", "000000"));
        bottomNavigation.setSelectedIconColor(setting.GetColor("COLOR_TABBAR_BASKET_TXT", "ffffff"));
        bottomNavigation.setBackgroundBottomColor(setting.GetColor("COLOR_GENERAL_TABBAR_BG", "ff0000"));
        bottomNavigation.setCountBackgroundColor(setting.GetColor("COLOR_GENERAL_TABBAR_BG", "ff0000"));
        maintabbar = new MainTabbar(context);
        ArrayList<TabbarModel> lst = maintabbar.getLstTabbar();
        // Each tabbar entry is matched by its trimmed type. A matching model gets the item's id
        // and its url, and every type except basket also gets its title as the count text. A type
        // missing from the list leaves its model null when it is added below.
        for (TabbarModel item : lst) {
            if (item.getType().trim().equals(TabbarModel.Action_HOME)) {
                Mdl_PageFive = new MeowBottomNavigation.Model(ID_PageFive, item.getUrl());
                Mdl_PageFive.setCount(maintabbar.getItem(TabbarModel.Action_HOME).getTitle());
            } else if (item.getType().trim().equals(TabbarModel.Action_CATEGORY)) {
                Mdl_PageFure = new MeowBottomNavigation.Model(ID_PageFure, item.getUrl());
                Mdl_PageFure.setCount(maintabbar.getItem(TabbarModel.Action_CATEGORY).getTitle());
            } else if (item.getType().trim().equals(TabbarModel.Action_BASKET)) {
                Mdl_PageThree = new MeowBottomNavigation.Model(ID_PageThree, item.getUrl());
            } else if (item.getType().trim().equals(TabbarModel.Action_SERACH)) {
                Mdl_PageTwo = new MeowBottomNavigation.Model(ID_PageTwo, item.getUrl());
                Mdl_PageTwo.setCount(maintabbar.getItem(TabbarModel.Action_SERACH).getTitle());
            } else if (item.getType().trim().equals(TabbarModel.Action_PROFILE)) {
                Mdl_PageOne = new MeowBottomNavigation.Model(ID_PageOne, item.getUrl());
                Mdl_PageOne.setCount(maintabbar.getItem(TabbarModel.Action_PROFILE).getTitle());
            }
        }
        // Adding order fixes the cell indexes that SetColorBtn uses: home 0, category 1, basket 2,
        // search 3, profile 4. Changing this order means changing the index pairs in SetColorBtn
        // too.
        bottomNavigation.add(Mdl_PageFive);
        bottomNavigation.add(Mdl_PageFure);
        bottomNavigation.add(Mdl_PageThree);
        bottomNavigation.add(Mdl_PageTwo);
        bottomNavigation.add(Mdl_PageOne);
        viewPager = findViewById(R.id.act_navigathion_buttom_pager);
        // Swiping is off, so pages change only through the bar and the back key.
        viewPager.setPagingEnabled(false);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate the neighbouring fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(AdpPager);
        ConstraintLayout constraintLayout = findViewById(R.id.constraintlayout);
        constraintLayout.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
    }

    //*******************************************************************************************************
    //                                  View Pager Event Listener
    //*******************************************************************************************************
    ViewPager.OnPageChangeListener Listener_Pageview = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                SetColorBtn(ID_PageOne);
            } else if (position == 1) {
                SetColorBtn(ID_PageTwo);
            } else if (position == 2) {
                SetColorBtn(ID_PageFure);
            } else if (position == 3) {
                SetColorBtn(ID_PageFive);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    //*******************************************************************************************************
    //                                  Class Method
    //*******************************************************************************************************
    void SetColorBtn(int btn_id) {
        int page_id = Mdl_PageFive.getId();
        if (btn_id == ID_PageFive) {
            page_id = Mdl_PageFive.getId();
        } else if (btn_id == ID_PageFure) {
            page_id = Mdl_PageFure.getId();
        } else if (btn_id == ID_PageTwo) {
            page_id = Mdl_PageTwo.getId();
        } else if (btn_id == ID_PageOne) {
            page_id = Mdl_PageOne.getId();
        }
        // Colours are read from the settings JSON on each call and need a '#' prefix before
        // parsing.
        ArrayList<MeowBottomNavigationCell> cells = bottomNavigation.getCells();
        String color_selected = "#" + setting.GetValue("COLOR_GENERAL_TABBAR_SEL", "95ffffff");
        String color = "#" + setting.GetValue("COLOR_GENERAL_TABBAR_TXT", "ffffff");

        // Each case paints its own cell with the selected colour and the other four with the
        // normal colour. Example: category (4) highlights cell 1 and resets cells 0, 2, 3 and 4.
        // The basket cell 2 is always painted with the normal colour.
        switch (page_id) {// highlight the selected cell, reset the others
            case ID_PageFive:// home
                cells.get(0).setCountTextColor(Color.parseColor(color_selected));
                cells.get(0).setDefaultIconColor(Color.parseColor(color_selected));
                cells.get(3).setCountTextColor(Color.parseColor(color));
                cells.get(3).setDefaultIconColor(Color.parseColor(color));
                cells.get(2).setCountTextColor(Color.parseColor(color));
                cells.get(2).setDefaultIconColor(Color.parseColor(color));
                cells.get(1).setCountTextColor(Color.parseColor(color));
                cells.get(1).setDefaultIconColor(Color.parseColor(color));
                cells.get(4).setCountTextColor(Color.parseColor(color));
                cells.get(4).setDefaultIconColor(Color.parseColor(color));
                break;
            case ID_PageFure:// category
                cells.get(1).setCountTextColor(Color.parseColor(color_selected));
                cells.get(1).setDefaultIconColor(Color.parseColor(color_selected));
                cells.get(0).setCountTextColor(Color.parseColor(color));
                cells.get(0).setDefaultIconColor(Color.parseColor(color));
                cells.get(2).setCountTextColor(Color.parseColor(color));
                cells.get(2).setDefaultIconColor(Color.parseColor(color));
                cells.get(3).setCountTextColor(Color.parseColor(color));
                cells.get(3).setDefaultIconColor(Color.parseColor(color));
                cells.get(4).setCountTextColor(Color.parseColor(color));
                cells.get(4).setDefaultIconColor(Color.parseColor(color));
                break;
            case ID_PageTwo:// search
                cells.get(3).setCountTextColor(Color.parseColor(color_selected));
                cells.get(3).setDefaultIconColor(Color.parseColor(color_selected));
                cells.get(0).setCountTextColor(Color.parseColor(color));
                cells.get(0).setDefaultIconColor(Color.parseColor(color));
                cells.get(2).setCountTextColor(Color.parseColor(color));
                cells.get(2).setDefaultIconColor(Color.parseColor(color));
                cells.get(1).setCountTextColor(Color.parseColor(color));
                cells.get(1).setDefaultIconColor(Color.parseColor(color));
                cells.get(4).setCountTextColor(Color.parseColor(color));
                cells.get(4).setDefaultIconColor(Color.parseColor(color));
                break;
            case ID_PageOne:// profile
                cells.get(4).setCountTextColor(Color.parseColor(color_selected));
                cells.get(4).setDefaultIconColor(Color.parseColor(color_selected));
                cells.get(0).setCountTextColor(Color.parseColor(color));
                cells.get(0).setDefaultIconColor(Color.parseColor(color));
                cells.get(2).setCountTextColor(Color.parseColor(color));
                cells.get(2).setDefaultIconColor(Color.parseColor(color));
                cells.get(1).setCountTextColor(Color.parseColor(color));
                cells.get(1).setDefaultIconColor(Color.parseColor(color));
                cells.get(3).setCountTextColor(Color.parseColor(color));
                cells.get(3).setDefaultIconColor(Color.parseColor(color));
                break;
        }
    }

    /**
     * Records the id before moving the pager, so State_Frg_Curent holds the last request even for
     * an id with no page. Example: id 4 sets page 2, then SetColorBtn(4) highlights cell 1.
     */
    public void Chenge_Fragment(int id) {
        State_Frg_Curent = id;
        switch (id) {// map the button id to its pager page
            case ID_PageFive:// home
                viewPager.setCurrentItem(3);
                break;
            case ID_PageFure:// category
                viewPager.setCurrentItem(2);
                break;
            case ID_PageTwo:// search
                viewPager.setCurrentItem(1);
                break;
            case ID_PageOne:// profile
                viewPager.setCurrentItem(0);
                break;
        }
        SetColorBtn(id);
    }
    //*******************************************************************************************************
    //                                   Fragment Methode
    //*******************************************************************************************************

    @Override
    public void onBackPressed() {
        // Page 3 is home, so back runs the default behaviour there instead of switching pages.
        if (viewPager.getCurrentItem() == 3) {
            super.onBackPressed();
            return;
        }
        // Category pages keep a parent stack. With more than one level the fragment steps back one
        // level; at the root, back returns to home.
        if (AdpPager.getItem(viewPager.getCurrentItem()) instanceof Frg_Main_Category) {
            Frg_Main_Category myFrg;
            myFrg = (Frg_Main_Category) AdpPager.getItem(viewPager.getCurrentItem());
            if (myFrg.parentStack.size() > 1) {
                myFrg.onBackPressed();
            } else {
                Act_NavigationButtom.this.Chenge_Fragment(ID_PageFive);
            }

        } else if (AdpPager.getItem(viewPager.getCurrentItem()) instanceof Frg_Main_CategoryBlog) {
            Frg_Main_CategoryBlog myFrg;
            myFrg = (Frg_Main_CategoryBlog) AdpPager.getItem(viewPager.getCurrentItem());
            if (myFrg.parentStack.size() > 1) {
                myFrg.onBackPressed();
            } else {
                Act_NavigationButtom.this.Chenge_Fragment(ID_PageFive);
            }
        } else if (AdpPager.getItem(viewPager.getCurrentItem()) instanceof Frg_Main_Search) {
            Frg_Main_Search myFrg;
            myFrg = (Frg_Main_Search) AdpPager.getItem(viewPager.getCurrentItem());
            myFrg.onBackPressed();
            Act_NavigationButtom.this.Chenge_Fragment(ID_PageFive);
        } else if (AdpPager.getItem(viewPager.getCurrentItem()) instanceof Frg_Main_Search_Post) {
            Frg_Main_Search_Post myFrg;
            myFrg = (Frg_Main_Search_Post) AdpPager.getItem(viewPager.getCurrentItem());
            myFrg.onBackPressed();
            Act_NavigationButtom.this.Chenge_Fragment(ID_PageFive);
        } else if (AdpPager.getItem(viewPager.getCurrentItem()) instanceof Frg_Main_Home) {
            Act_NavigationButtom.this.Chenge_Fragment(ID_PageFive);
        } else if (AdpPager.getItem(viewPager.getCurrentItem()) instanceof Frg_Main_Basket) {
            Act_NavigationButtom.this.Chenge_Fragment(ID_PageFive);
        } else if (AdpPager.getItem(viewPager.getCurrentItem()) instanceof Frg_Main_Pfile) {
            Act_NavigationButtom.this.Chenge_Fragment(ID_PageFive);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result goes first to the fragment on the current page, then to the superclass, so a
        // request started from another page reaches the current page's fragment.
        AdpPager.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
