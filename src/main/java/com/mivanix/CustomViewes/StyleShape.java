/*
 * Builds a GradientDrawable rectangle from raw values. Radius and stroke width are in pixels.
 */
package com.mivanix.CustomViewes;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class StyleShape {
    // rounded rectangle filled with fillColor and outlined with strokeColor
    public static Drawable StrockShape(int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(radius);
        // A stroke width of 0 draws no outline, leaving only the fill.
        d.setStroke(strokeWidth, strokeColor);
        d.setColor(fillColor);
        return d;
    }
}
