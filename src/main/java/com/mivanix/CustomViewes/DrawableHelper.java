/*
 * Builds a tinted Drawable through chained calls on one object that holds the context, the parsed
 * colour and the drawable between calls. withDrawable must come before tint, because tint works on
 * the drawable it loaded.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

// DrawableHelper.withContext(c).withColor("#hex").withDrawable(res).tint().get()
public class DrawableHelper {
    private final Context context;
    private int color;
    private Drawable drawable;

    private DrawableHelper(Context context) {
        this.context = context;
    }

    public static DrawableHelper withContext(Context c) {
        return new DrawableHelper(c);
    }

    public DrawableHelper withColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // one without a leading '#'.
        this.color = Color.parseColor(color);
        return this;
    }

    public DrawableHelper withDrawable(@DrawableRes int res) {
        drawable = ContextCompat.getDrawable(context, res);
        return this;
    }

    public DrawableHelper tint() {
        // mutate() gives this drawable its own state, so the tint does not also change other
        // drawables loaded from the same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return this;
    }

    public Drawable get() {
        return drawable;
    }
}
