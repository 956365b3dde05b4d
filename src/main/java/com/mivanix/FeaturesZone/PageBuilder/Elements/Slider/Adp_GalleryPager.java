/*
 * Keeps slide fragments in a list in the order addFragment is called and serves them to the pager
 * by position; the page count is the list size.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.Slider;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// Pager adapter of the slide fragments added to it (header slider, vendor gallery, product gallery).
public class Adp_GalleryPager extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public Adp_GalleryPager(FragmentManager fm) {
        super(fm);
    }

    /**
     * This method does not call notifyDataSetChanged, so fragments added after the adapter is set
     * on a pager need that call from the caller.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // Position comes from the pager and must be below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
