/*
 * Draws one string centred in its bounds with an anti-aliased paint, reports the text's measured
 * width and line height as its intrinsic size, and redraws after each setter.
 */
package com.mivanix.CustomViewes.fab_pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

// drawable that draws a text (an icon-font glyph) centred in its bounds; text size in sp
public class TextDrawer extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float sp;
    private String text = "";

    public TextDrawer(Context c) {
        // Pixels per sp, fixed at creation; setTextSize multiplies by it, e.g. 24 at scale 3 gives
        // 72px.
        sp = c.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTypeface(Typeface tf) {
        paint.setTypeface(tf);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size * sp);
        invalidateSelf();
    }

    public void setText(String t) {
        text = t;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // The baseline is shifted so the ascent-to-descent box is centred: with ascent -30 and
        // descent 8 it sits 11px below the centre.
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic size follows the current text and paint, so set text, size and typeface before
        // the host reads it.
        return (int) paint.measureText(text);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (paint.descent() - paint.ascent());
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is part of the paint colour, so a later setTextColor replaces it.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the pixels around anti-aliased glyphs stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
