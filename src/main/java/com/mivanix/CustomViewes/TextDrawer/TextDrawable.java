/*
 * Draws a circle from OvalShape in the given colour and puts white, centred text on it. The
 * Builder only collects the font and size, and buildRound creates the drawable. The text size is
 * not set in advance but worked out from the bounds on each draw, so it scales with whatever size
 * the drawable is given.
 */
package com.mivanix.CustomViewes.TextDrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

// coloured circle with a letter on it (letter avatar):
// TextDrawable.builder().beginConfig().useFont(tf).width(w).height(h).endConfig().buildRound("A", color)
public class TextDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width, height;

    private TextDrawable(Builder b, String text, int color) {
        super(new OvalShape());
        this.text = text;
        // These stay -1 unless the builder set them, and -1 means no intrinsic size, so the
        // drawable takes the bounds its view gives it.
        width = b.width;
        height = b.height;
        // ShapeDrawable fills the oval with this paint.
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(b.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // Half of the shorter side: 100x80 bounds give a 40px text size.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // ascent is negative, so subtracting half of descent+ascent puts the text's middle at the
        // centre. For example, ascent -30 and descent 8 put the baseline 11px below centre.
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static class Builder {
        private Typeface font = Typeface.DEFAULT;
        private int width = -1, height = -1;

        public Builder beginConfig() {
            return this;
        }

        public Builder useFont(Typeface tf) {
            font = tf;
            return this;
        }

        public Builder width(int w) {
            width = w;
            return this;
        }

        public Builder height(int h) {
            height = h;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
