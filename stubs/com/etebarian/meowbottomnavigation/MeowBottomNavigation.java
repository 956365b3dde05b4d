// Stand-in for MeowBottomNavigation (com.etebarian:meow-bottom-navigation-java; not served by any registry), written from the app's calls.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** A bottom bar of cells; one is selected (show), clicks go to the click/reselect listeners. */
public class MeowBottomNavigation extends LinearLayout {
    public static class Model {
        private final int id;
        final String icon;
        String count;
        MeowBottomNavigationCell cell;

        /** icon: URL of the tab icon (loaded with Glide). */
        public Model(int id, String icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        /** Text shown under the icon (empty or null hides it). */
        public void setCount(String count) {
            this.count = count;
            if (cell != null) cell.setCount(count);
        }
    }

    public interface ClickListener {
        void onClickItem(Model item);
    }

    public interface ShowListener {
        void onShowItem(Model item);
    }

    public interface ReselectListener {
        void onReselectItem(Model item);
    }

    private final ArrayList<MeowBottomNavigationCell> cells = new ArrayList<>();
    private ClickListener clickListener;
    private ShowListener showListener;
    private ReselectListener reselectListener;
    private int selectedId = -1;
    private int circleColor = Color.WHITE, selectedIconColor = Color.BLACK, countBackground = Color.TRANSPARENT;
    private Typeface countTypeface;

    public MeowBottomNavigation(Context context) {
        this(context, null);
    }

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The real bar draws a curved cutout behind the selected cell; here the bar is a plain
        // horizontal LinearLayout of equal-weight cells.
        setGravity(Gravity.BOTTOM);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void add(Model model) {
        MeowBottomNavigationCell cell = new MeowBottomNavigationCell(getContext(), model);
        model.cell = cell;
        cell.setColors(circleColor, selectedIconColor, countBackground, countTypeface);
        cell.setOnClickListener(v -> {
            if (model.getId() == selectedId) {
                if (reselectListener != null) reselectListener.onReselectItem(model);
                return;
            }
            if (clickListener != null) clickListener.onClickItem(model);
            show(model.getId(), true);
        });
        cells.add(cell);
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Selects the cell with this id and tells the show listener. */
    public void show(int id, boolean anim) {
        for (MeowBottomNavigationCell c : cells) {
            c.select(c.model.getId() == id, anim);
            if (c.model.getId() == id) {
                selectedId = id;
                if (showListener != null) showListener.onShowItem(c.model);
            }
        }
    }

    public ArrayList<MeowBottomNavigationCell> getCells() {
        return cells;
    }

    public void setOnClickMenuListener(ClickListener l) {
        clickListener = l;
    }

    public void setOnShowListener(ShowListener l) {
        showListener = l;
    }

    public void setOnReselectListener(ReselectListener l) {
        reselectListener = l;
    }

    public void setCountTypeface(Typeface tf) {
        countTypeface = tf;
        recolor();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        recolor();
    }

    public void setSelectedIconColor(int color) {
        selectedIconColor = color;
        recolor();
    }

    public void setBackgroundBottomColor(int color) {
        setBackgroundColor(color);
    }

    public void setCountBackgroundColor(int color) {
        countBackground = color;
        recolor();
    }

    private void recolor() {
        for (MeowBottomNavigationCell c : cells) c.setColors(circleColor, selectedIconColor, countBackground, countTypeface);
    }
}
