/*
 * Tests the blog-category tab of the bottom-navigation main screen against the first test store.
 * setUp first waits for the post categories to be stored. It then rewrites the stored JSON setting
 * so each CATEGORY tabbar entry has the value "blog", opens Act_NavigationButtom, taps the second
 * bottom cell and takes the fragment now current in the pager. shown() reads the titles the
 * category list displays, and open() clicks the cell with a given title. The test walks down one
 * level, comes back, and finally reaches a leaf's post list.
 */
package com.mivanix.FeaturesZone.MainPage.Views.Frg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.MainPage.Views.Act_NavigationButtom;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostListPage;
import com.mivanix.FeaturesZone.Wordpress.Helper.PostCategoryHelper;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostsList;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Frg_Main_CategoryBlogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Act_NavigationButtom act;
    private RecyclerView cats;
    private Frg_Main_CategoryBlog frg;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        Pref pref = new Pref(app);
        new PostCategoryHelper(app).load(); // as the launcher does
        // The load finishes in the background, so the test polls until pref_post_cat is no longer
        // empty.
        TestShop.waitFor(() -> !pref.GetValue("pref_post_cat", "").isEmpty());
        JSONObject s = new JSONObject(pref.GetValue("pref_jsonsetting", ""));
        JSONArray bar = s.getJSONArray("tabbar");
        // Every tabbar entry of type CATEGORY is changed, not just the first. This happens before
        // goMainPage, so the screen is built with the edited setting.
        for (int i = 0; i < bar.length(); i++)
            if (bar.getJSONObject(i).getString("type").equals("CATEGORY")) bar.getJSONObject(i).put("value", "blog");
        pref.SetValue("pref_jsonsetting", s.toString());
        // The static field is set before the activity is built.
        Act_NavigationButtom.State_Frg_Curent = 5;
        new ActionManager(app).goMainPage();
        act = Robolectric.buildActivity(Act_NavigationButtom.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((MeowBottomNavigation) act.findViewById(R.id.act_navigathion_buttom_bottomNavigation)).getCells().get(1).performClick();
        // Running the queued main-thread tasks lets the click's page change take effect.
        shadowOf(Looper.getMainLooper()).idle();
        // This empties the started-activity queue, so the later check sees only the intent the
        // leaf category starts.
        shadowOf(app).clearNextStartedActivities();
        ViewPager pager = act.findViewById(R.id.act_navigathion_buttom_pager);
        frg = (Frg_Main_CategoryBlog) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        cats = frg.getView().findViewById(R.id.act_cat_lstview);
    }

    private List<String> shown() {
        // Idling first applies any pending adapter change before the titles are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> l = new ArrayList<>();
        // Every adapter position must have a laid-out holder; a position off screen gives null and
        // the read throws.
        for (int i = 0; i < cats.getAdapter().getItemCount(); i++)
            l.add(((TextView) cats.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textView_cat_title)).getText().toString());
        return l;
    }

    private void open(String name) {
        // The name must be among the titles shown; otherwise indexOf gives -1, no holder is found
        // and the call throws.
        cats.findViewHolderForAdapterPosition(shown().indexOf(name)).itemView.findViewById(R.id.cell_cat_main).performClick();
    }

    // blog category tab: a category with children opens them, back returns, a leaf opens its posts
    @Test
    public void browseToPosts() {
        assertEquals(List.of("News", "Guides", "Archive"), shown());
        open("Guides");
        assertEquals(List.of("Clothing guides"), shown());
        // Back on the activity climbs from the Guides children to the top level.
        act.onBackPressed();
        assertEquals(List.of("News", "Guides", "Archive"), shown());
        frg.onBackPressed(); // back at the top level keeps it
        assertEquals(List.of("News", "Guides", "Archive"), shown());
        open("Guides");
        open("Clothing guides");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ActPostsList.class.getName(), i.getComponent().getClassName());
        RecyclerView posts = Robolectric.buildActivity(ActPostsList.class, i).setup().get().findViewById(R.id.recyclerview_act_filter);
        // The post list is ready only once its adapter is an AdpPostListPage holding the leaf's 2
        // posts.
        TestShop.waitFor(() -> posts.getAdapter() instanceof AdpPostListPage && posts.getAdapter().getItemCount() == 2);
    }
}
