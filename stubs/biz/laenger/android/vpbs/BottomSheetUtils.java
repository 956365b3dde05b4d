// Stand-in for ViewPagerBottomSheet (biz.laenger.android:vpbs; not served by any registry), written from the app's calls.
package biz.laenger.android.vpbs;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.WeakHashMap;

/**
 * BottomSheetBehavior drags along with the first nested-scrolling view it finds in the sheet, which in a
 * ViewPager is often a page that is not shown. setupViewPager keeps nested scrolling on only in the shown
 * page and lays the sheet out again, so the behavior picks that page's scrolling view.
 */
public final class BottomSheetUtils {
    private BottomSheetUtils() {
    }

    public static void setupViewPager(ViewPager viewPager) {
        WeakHashMap<View, Boolean> original = new WeakHashMap<>();
        Runnable update = () -> {
            boolean changed = false;
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View page = viewPager.getChildAt(i);
                boolean shown = Math.abs(page.getLeft() - viewPager.getPaddingLeft() - viewPager.getScrollX()) < Math.max(1, page.getWidth() / 2);
                changed |= enable(page, shown, original);
            }
            if (changed) viewPager.requestLayout();
        };
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.post(update);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) update.run();
            }
        });
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(update::run);
    }

    /** Nested scrolling of v and its descendants: as they were if shown, else off. Returns true if any changed. */
    private static boolean enable(View v, boolean shown, WeakHashMap<View, Boolean> original) {
        Boolean was = original.get(v);
        if (was == null) original.put(v, was = ViewCompat.isNestedScrollingEnabled(v));
        boolean changed = false;
        if (was && ViewCompat.isNestedScrollingEnabled(v) != shown) {
            ViewCompat.setNestedScrollingEnabled(v, shown);
            changed = true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                changed |= enable(((ViewGroup) v).getChildAt(i), shown, original);
        return changed;
    }
}
