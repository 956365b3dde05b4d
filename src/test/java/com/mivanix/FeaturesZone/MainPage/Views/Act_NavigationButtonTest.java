/*
 * Robolectric tests for the tab-based main screen that goMainPage opens once NAVIGATION_BUTTON is
 * 2. The nested shadows are registered in place of Robolectric's defaults, so tab building runs
 * the framework code. LocalActivityManager is the exception: its shadow builds each tab's activity
 * through Robolectric and keeps it. Each test starts the main page through ActionManager, builds
 * Act_NavigationButton from the intent that results, then taps tab titles or presses back and
 * checks which tab and activity are current.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.view.Window;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.FeaturesZone.Product.Views.ActProductCategoryList;
import com.mivanix.FeaturesZone.Product.Views.ActSearchProduct;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * These four nested shadow classes apply to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Act_NavigationButtonTest.RealTabHost.class, Act_NavigationButtonTest.RealTabSpec.class,
        Act_NavigationButtonTest.RealTabActivity.class, Act_NavigationButtonTest.TabActivities.class})
public class Act_NavigationButtonTest {
    // the framework's own tab host (Robolectric's stand-in makes no tab views and starts no tab activities)
    @Implements(TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    // It declares no @Implementation methods, so TabSpec calls fall through to the framework code.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // It inherits the activity-group shadow's methods and adds nothing for TabActivity itself.
    @Implements(android.app.TabActivity.class)
    public static class RealTabActivity extends org.robolectric.shadows.ShadowActivityGroup {
    }

    // a tab's activity, started once and shown inside the tab (the framework does this through ActivityThread)
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        /**
         * Keyed by tab id, so a tab tapped again gets back the same activity instead of a newly
         * built one.
         */
        private final Map<String, Activity> started = new HashMap<>();
        /**
         * Stays null until the first startActivity call, so getCurrentActivity returns null before
         * any tab has started.
         */
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // The class comes from the intent's component, so the intent must name its class
            // explicitly. The lifecycle runs through resume before the activity is handed to the
            // tab.
            if (!started.containsKey(id))
                started.put(id, Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .create().start().postCreate(null).resume().get());
            current = started.get(id);
            // The caller gets the started activity's window, the one the tab is shown from.
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // The test reads this at each step to learn which screen the last tab tap showed.
            return current;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Act_MainTest.launch(app, TestShop.STORE2);
        // NAVIGATION_BUTTON is set to 2, the value under which the next check expects goMainPage
        // to start Act_NavigationButton.
        Act_MainTest.setSetting(app, "NAVIGATION_BUTTON", 2);
    }

    // each tab title (search, categories, basket, home) shows its screen and is coloured as the selected one
    @Test
    public void tappingATabTitleShowsThatTab() {
        new ActionManager(app).goMainPage();
        Intent i = Act_MainTest.next(app);
        assertEquals(Act_NavigationButton.class.getName(), i.getComponent().getClassName());
        Act_NavigationButton act = Robolectric.buildActivity(Act_NavigationButton.class, i).setup().get();
        TabHost host = act.getTabHost();
        TabWidget tabs = act.getTabWidget();
        // The home tab is index 3, the last of the four, and it is the one current on opening.
        assertEquals(3, host.getCurrentTab());
        String[] labels = {app.getString(R.string.search), app.getString(R.string.category), app.getString(R.string.basket), app.getString(R.string.main_page)};
        Class<?>[] screens = {ActSearchProduct.class, ActProductCategoryList.class, ActBasket.class, Act_Main.class};
        // The expected colour of a selected title is read from the store settings instead of being
        // hardcoded.
        int selected = new App_Setting(app).GetColor("COLOR_GENERAL_TABBAR_SEL", "95ffffff");
        // labels[n] and screens[n] line up with tab n. Home is tapped last, so Act_Main is current
        // when the loop ends.
        for (int n = 0; n < 4; n++) {
            TextView title = tabs.getChildTabViewAt(n).findViewById(android.R.id.title);
            assertEquals(labels[n], title.getText().toString());
            title.performClick();
            Act_MainTest.next(app);
            assertEquals(n, host.getCurrentTab());
            Activity shown = act.getLocalActivityManager().getCurrentActivity();
            assertTrue(screens[n].isInstance(shown));
            assertEquals(selected, title.getCurrentTextColor());
            // Only the category tab, n == 1, is waited on, until its window shows all three
            // category names.
            if (n == 1)
                TestShop.waitFor(() -> Act_NavigationButtomTest.texts(shown.getWindow().getDecorView()).containsAll(List.of("Home", "Garden", "Toys")));
        }
        // After the loop the home tab's activity is current, and its main content holds 7 children
        // for this store.
        assertEquals(7, ((ViewGroup) act.getLocalActivityManager().getCurrentActivity().findViewById(R.id.act_main_content_lnmain)).getChildCount());
    }

    // back on another tab shows the home tab; back on the home tab leaves
    @Test
    public void backGoesHomeThenLeaves() {
        new ActionManager(app).goMainPage();
        Act_NavigationButton act = Robolectric.buildActivity(Act_NavigationButton.class, Act_MainTest.next(app)).setup().get();
        // Tab 1 is the category tab, so the first back press starts away from home.
        act.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title).performClick();
        act.onBackPressed();
        // The first back press moves to tab 3 and leaves the activity running. The second press,
        // at 123, finishes it.
        assertEquals(3, act.getTabHost().getCurrentTab());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
