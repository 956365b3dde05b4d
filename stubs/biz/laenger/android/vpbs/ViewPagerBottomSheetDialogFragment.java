// Stand-in for ViewPagerBottomSheet (biz.laenger.android:vpbs; not served by any registry), written from the app's calls.
package biz.laenger.android.vpbs;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom-sheet dialog fragment (subclasses build their view in setupDialog(Dialog, int)); a ViewPager inside
 * scrolls its current page once passed to BottomSheetUtils.setupViewPager.
 */
public class ViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
