package com.mivanix.FeaturesZone.MainPage.Views;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Category;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_CategoryBlog;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Home;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Pfile;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Search;
import com.mivanix.FeaturesZone.MainPage.Views.Frg.Frg_Main_Search_Post;
import com.mivanix.FeaturesZone.Tabbar.MainTabbar;
import com.mivanix.FeaturesZone.Tabbar.TabbarModel;

import java.util.ArrayList;
import java.util.List;

// The pages of Act_NavigationButtom, made once (or restored by the system): 0 profile, 1 search, 2 categories, 3 home.
// Search and categories are the blog variants when their tab bar button's value is "blog".
class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> pages = new ArrayList<>();

    ViewPagerAdapter(FragmentManager fm, Activity act) {
        super(fm);
        MainTabbar tabbar = new MainTabbar(act);
        pages.add(Frg_Main_Pfile.newInstance(act));
        pages.add(isBlog(tabbar, TabbarModel.Action_SERACH) ? Frg_Main_Search_Post.newInstance() : Frg_Main_Search.newInstance());
        pages.add(isBlog(tabbar, TabbarModel.Action_CATEGORY) ? Frg_Main_CategoryBlog.newInstance(act) : Frg_Main_Category.newInstance(act));
        pages.add(Frg_Main_Home.newInstance(act));
    }

    /**
     * A missing button, or any value other than "blog" after trimming, gives the regular page.
     */
    private static boolean isBlog(MainTabbar tabbar, String type) {
        TabbarModel item = tabbar.getItem(type);
        return item != null && item.getValue().trim().equals("blog");
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    // after a recreation the pager shows the pages the system restored, so those are the pages getItem gives
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        pages.set(position, page);
        return page;
    }

    @Override
    public int getCount() {
        // Always four pages, in the order set in the constructor.
        return pages.size();
    }
}
