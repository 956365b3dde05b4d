/*
 * Draws two concentric circles behind the text: the outer one in strokeColor and the inner one in
 * solidColor, smaller by strokeWidth, so a ring of that width shows. With both colours transparent
 * by default, it looks like a plain TextView.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// badge text on a filled circle with a ring around it
public class CircularTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private int strokeColor = Color.TRANSPARENT, solidColor = Color.TRANSPARENT;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(strokeColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(solidColor);
        canvas.drawCircle(cx, cy, r - strokeWidth, paint);
        // Called after the circles so the text is painted on top.
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        // Converts dp to pixels: 2 dp at density 3.0 gives a 6 px ring.
        strokeWidth = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setStrokeColor(String color) {
        // Color.parseColor needs a '#' form such as "#ff0000" and throws on anything else.
        strokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
        invalidate();
    }
}
