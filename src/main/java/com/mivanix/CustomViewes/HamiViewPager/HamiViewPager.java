package com.mivanix.CustomViewes.HamiViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

// ViewPager with a page-turn effect; remembers the object shown at each position
public class HamiViewPager extends ViewPager {
    public enum TransitionEffect {Standard, Tablet}

    private final HashMap<Integer, Object> objects = new HashMap<>();

    public HamiViewPager(Context context) {
        super(context);
    }

    public HamiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.Standard) {
            // A null transformer restores the plain sliding pages.
            setPageTransformer(false, null);
            return;
        }
        // Tablet: pages turn around their vertical edge like a tablet cover
        setPageTransformer(false, (page, pos) -> {
            // Each page pivots on the edge next to the centre page. A page on the left (pos < 0)
            // turns on its right edge.
            page.setPivotX(pos < 0 ? page.getWidth() : 0);
            page.setPivotY(page.getHeight() / 2f);
            // Pages beyond one page away are reset to flat. pos 0.5 gives a 15 degree turn.
            page.setRotationY(pos < -1 || pos > 1 ? 0 : 30 * pos);
        });
    }

    /**
     * A later object for the same position replaces the earlier one.
     */
    public void setObjectForPosition(Object o, int pos) {
        objects.put(pos, o);
    }

    // the child view that shows the object stored for pos
    public View findViewFromObject(int pos) {
        // Returns null when no object was stored for pos or no child matches. An adapter must be
        // set.
        Object o = objects.get(pos);
        for (int i = 0; i < getChildCount(); i++)
            if (getAdapter().isViewFromObject(getChildAt(i), o)) return getChildAt(i);
        return null;
    }
}
