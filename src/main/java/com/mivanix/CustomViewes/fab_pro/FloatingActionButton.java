/*
 * Draws the button background as a StateListDrawable of two oval GradientDrawables, rebuilt
 * whenever either colour changes. The shadow comes from view elevation, and onMeasure asks for a
 * fixed 56dp square.
 */
package com.mivanix.CustomViewes.fab_pro;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

// round floating button (56dp) with its icon in the centre; the label text is shown by FloatingActionMenu
public class FloatingActionButton extends ImageButton {
    private final float dp = getResources().getDisplayMetrics().density;
    /**
     * These are the defaults until setColorNormal or setColorPressed is called. Each call rebuilds
     * the background.
     */
    private int colorNormal = 0xfff5363e, colorPressed = 0xffc62828;
    String labelText = "";

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER draws the icon at its own size, without scaling.
        setScaleType(ScaleType.CENTER);
        updateBackground();
        setShowShadow(true);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setLabelText(String text) {
        labelText = text;
    }

    public void setShowShadow(boolean show) {
        // 6dp at density 3 is 18px of elevation. 0 removes the shadow.
        setElevation(show ? 6 * dp : 0);
    }

    private void updateBackground() {
        StateListDrawable bg = new StateListDrawable();
        // The pressed state must be added first, because a StateListDrawable uses the first state
        // set that matches.
        bg.addState(new int[]{android.R.attr.state_pressed}, oval(colorPressed));
        // The empty state set matches every state, so it works as the fallback and must come last.
        bg.addState(new int[0], oval(colorNormal));
        setBackground(bg);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // At density 3 the preferred size is 168x168px, and a parent's exact or at-most size can
        // still shrink it.
        int s = (int) (56 * dp);
        setMeasuredDimension(resolveSize(s, wSpec), resolveSize(s, hSpec));
    }
}
