// Stand-in for MeowBottomNavigation (com.etebarian:meow-bottom-navigation-java; not served by any registry), written from the app's calls.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One tab of MeowBottomNavigation: an icon (in a lifted circle when selected) and the count text under it. */
public class MeowBottomNavigationCell extends LinearLayout {
    final MeowBottomNavigation.Model model;
    final ImageView icon;
    final TextView count;
    private final GradientDrawable circle = new GradientDrawable();
    private int defaultIconColor = Color.GRAY, selectedIconColor = Color.WHITE;
    private boolean selected;

    MeowBottomNavigationCell(Context context, MeowBottomNavigation.Model model) {
        super(context);
        this.model = model;
        float dp = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        int pad = (int) (8 * dp);
        icon.setPadding(pad, pad, pad, pad);
        circle.setShape(GradientDrawable.OVAL);
        icon.setBackground(circle);
        addView(icon, new LayoutParams((int) (44 * dp), (int) (44 * dp)));
        count = new TextView(context);
        count.setTextSize(11);
        count.setGravity(Gravity.CENTER);
        count.setPadding(pad / 2, 0, pad / 2, 0);
        addView(count, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Glide.with(context).load(model.icon).into(icon);
        setCount(model.count);
    }

    void setCount(String text) {
        count.setText(text);
        count.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setCountTextColor(int color) {
        count.setTextColor(color);
    }

    public void setDefaultIconColor(int color) {
        defaultIconColor = color;
        paint();
    }

    void setColors(int circleColor, int selectedIconColor, int countBackground, Typeface countTypeface) {
        circle.setColor(circleColor);
        this.selectedIconColor = selectedIconColor;
        count.setBackgroundColor(countBackground);
        if (countTypeface != null) count.setTypeface(countTypeface);
        paint();
    }

    /** Selected: the icon sits in the coloured circle, lifted above the bar. */
    void select(boolean on, boolean anim) {
        selected = on;
        float lift = on ? -getResources().getDisplayMetrics().density * 16 : 0;
        if (anim) icon.animate().translationY(lift).setDuration(300).start();
        else icon.setTranslationY(lift);
        paint();
    }

    private void paint() {
        circle.setAlpha(selected ? 255 : 0);
        icon.setColorFilter(selected ? selectedIconColor : defaultIconColor);
    }
}
