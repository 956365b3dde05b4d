/*
 * Draws a centred row of dots, one per page in the attached pager's adapter, the current page's
 * dot white and the rest translucent black; a page-change listener updates the current index and
 * redraws.
 */
package com.mivanix.CustomViewes.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

// one dot per page of a ViewPager, the current page's dot filled
public class CirclePageIndicator extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), page = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private ViewPager pager;
    private int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.WHITE);
        page.setColor(0x66000000);
    }

    public void setViewPager(ViewPager vp) {
        pager = vp;
        // Starts from the pager's current page; later changes arrive only through onPageSelected.
        current = vp.getCurrentItem();
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // Width comes from the parent's spec, or the suggested minimum when unspecified; height
        // defaults to 16dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), wSpec), resolveSize((int) (16 * dp), hSpec));
    }

    @Override
    protected void onDraw(Canvas c) {
        // Nothing is drawn until a pager with an adapter is set; an empty adapter draws no dots.
        if (pager == null || pager.getAdapter() == null) return;
        int n = pager.getAdapter().getCount();
        // Radius 4dp, centres 16dp apart, row centred: at density 2 and width 200px, three dots
        // sit at x = 68, 100 and 132.
        float r = 4 * dp, step = 4 * r, x = (getWidth() - (n - 1) * step) / 2f, y = getHeight() / 2f;
        for (int i = 0; i < n; i++) c.drawCircle(x + i * step, y, r, i == current ? fill : page);
    }
}
