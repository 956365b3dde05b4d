/*
 * Draws three horizontal round-capped lines centred in the view, white by default, in a 48dp
 * square unless the parent sizes it.
 */
package com.mivanix.CustomViewes.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// the three-line "hamburger" menu icon in a chosen colour
public class MaterialMenuView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * dp);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int s = (int) (48 * dp);
        // 48dp applies unless the parent's spec forces or limits the size.
        setMeasuredDimension(resolveSize(s, wSpec), resolveSize(s, hSpec));
    }

    @Override
    protected void onDraw(Canvas c) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, half = 9 * dp, gap = 6 * dp;
        // Lines at i = -1, 0 and 1 lie 6dp above, on and below the centre, each 18dp long; the
        // round caps add 1dp at each end.
        for (int i = -1; i <= 1; i++) c.drawLine(cx - half, cy + i * gap, cx + half, cy + i * gap, paint);
    }
}
