/*
 * Draws a button with three states on one Canvas: a pill with text, a spinning arc, and a result
 * circle with a mark. Only one ValueAnimator runs at a time. Its value is stored in phase, and
 * onDraw reads it to draw the current state. performClick moves the button from idle to progress,
 * doResult from progress to result, and reset back to idle, so each step depends on the one before
 * it.
 */
package com.mivanix.CustomViewes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

// Button that turns into a spinner when clicked and, after doResult(ok), into a green tick or a red cross;
// OnResultEndListener fires when that result animation ends. Text comes from android:text or setText.
public class SubmitButton extends View {
    public interface OnResultEndListener {
        void onResultEnd();
    }

    /**
     * The states only move forward through performClick and doResult. reset() is the only way back
     * to IDLE.
     */
    private static final int IDLE = 0, PROGRESS = 1, RESULT = 2;
    private int state = IDLE;
    private boolean succeed;
    private String text = "";
    private int buttonColor = Color.GRAY, succeedColor = Color.GREEN, failedColor = Color.RED;
    /**
     * This style is used for the idle pill and the result circle. The spinner is always drawn as a
     * stroke.
     */
    private Paint.Style style = Paint.Style.FILL;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dp = getResources().getDisplayMetrics().density;
    /**
     * This is the only running animator, kept here so it can be cancelled.
     */
    private ValueAnimator anim;
    /**
     * Spinner: start angle from 0 to 360. Result: progress from 0 to 1.
     */
    private float phase;
    private OnResultEndListener listener;

    public SubmitButton(Context c, AttributeSet attrs) {
        super(c, attrs);
        // Index 0 is textSize and index 1 is text, in the order of this array.
        TypedArray t = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.text});
        // With no textSize attribute, the size defaults to 16sp.
        textPaint.setTextSize(t.getDimension(0, 16 * getResources().getDisplayMetrics().scaledDensity));
        if (t.getText(1) != null) text = t.getText(1).toString();
        t.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setText(String s) {
        text = s;
        // The measured width depends on the text, so a new layout pass is needed.
        requestLayout();
        invalidate();
    }

    public void setFontColors(Typeface tf, int textColor, int buttonColor, int succeedColor, int failedColor, Paint.Style style) {
        textPaint.setTypeface(tf);
        textPaint.setColor(textColor);
        this.buttonColor = buttonColor;
        this.succeedColor = succeedColor;
        this.failedColor = failedColor;
        this.style = style;
        invalidate();
    }

    public void setOnResultEndListener(OnResultEndListener l) {
        listener = l;
    }

    public boolean isSucceed() {
        return succeed;
    }

    // a click while busy or showing a result does nothing; otherwise the spinner starts, then the click listener runs
    @Override
    public boolean performClick() {
        // Returning false means the click was not handled and no OnClickListener runs.
        if (state != IDLE) return false;
        state = PROGRESS;
        // The spinner turns once every 900ms and repeats until cancelled.
        animate(ValueAnimator.ofFloat(0, 360), 900, ValueAnimator.INFINITE);
        // The state changes before the OnClickListener runs, so that listener may call doResult at
        // once.
        return super.performClick();
    }

    // ends the spinner with a success/failure mark; ignored when no request is in progress
    public void doResult(boolean ok) {
        if (state != PROGRESS) return;
        state = RESULT;
        succeed = ok;
        // The result animation runs once over 700ms.
        animate(ValueAnimator.ofFloat(0, 1), 700, 0).addListener(new AnimatorListenerAdapter() {
            // reset() cancels the animator, and a cancelled animator still reports its end, so
            // this flag keeps onResultEnd from firing after a reset.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled && listener != null) listener.onResultEnd();
            }
        });
    }

    public void reset() {
        // Cancelling stops the spinner or result animation so that it cannot keep redrawing.
        if (anim != null) anim.cancel();
        state = IDLE;
        succeed = false;
        invalidate();
    }

    private ValueAnimator animate(ValueAnimator a, long ms, int repeat) {
        // Starting the result animation cancels the endless spinner here.
        if (anim != null) anim.cancel();
        anim = a;
        a.setDuration(ms);
        a.setRepeatCount(repeat);
        a.setInterpolator(new LinearInterpolator());
        a.addUpdateListener(v -> {
            // Each frame stores the value and requests a redraw.
            phase = (float) v.getAnimatedValue();
            invalidate();
        });
        // Resets phase so the first frame does not use the last value of the previous animation.
        phase = 0;
        a.start();
        return a;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The spinner never ends by itself, so it is stopped when the view leaves the window.
        if (anim != null) anim.cancel();
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // The preferred height is 48dp and the width is text plus 2h. At density 2 with 100px of
        // text that is 292x96px.
        int h = (int) (48 * dp);
        setMeasuredDimension(resolveSize((int) (textPaint.measureText(text) + 2 * h), wSpec), resolveSize(h, hSpec));
    }

    @Override
    protected void onDraw(Canvas c) {
        // r leaves one stroke width between the circle and the view's top and bottom.
        float w = getWidth(), h = getHeight(), sw = 2 * dp, cx = w / 2, cy = h / 2, r = h / 2 - sw;
        paint.setStrokeWidth(sw);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAlpha(255);
        if (state == IDLE) {
            paint.setStyle(style);
            paint.setColor(buttonColor);
            // Inset by half a stroke so an outlined pill is not clipped at the view edge.
            rect.set(sw / 2, sw / 2, w - sw / 2, h - sw / 2);
            // A corner radius of half the height gives fully round ends.
            c.drawRoundRect(rect, h / 2, h / 2, paint);
            // Subtracting half of descent+ascent centres the text vertically around cy.
            c.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        } else if (state == PROGRESS) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(buttonColor);
            // This draws a faint full ring as the track under the moving arc.
            paint.setAlpha(70);
            c.drawCircle(cx, cy, r, paint);
            paint.setAlpha(255);
            rect.set(cx - r, cy - r, cx + r, cy + r);
            // This draws a quarter-circle arc starting at phase degrees.
            c.drawArc(rect, phase, 90, false, paint);
        } else {
            int color = succeed ? succeedColor : failedColor;
            paint.setStyle(style);
            paint.setColor(color);
            // The circle reaches full size at phase 0.5, which is 350ms into the result animation.
            c.drawCircle(cx, cy, r * Math.min(1, phase * 2), paint);
            // Until the circle is full, no mark is drawn.
            if (phase < 0.5f) return;
            paint.setStyle(Paint.Style.STROKE);
            // On a filled circle the mark is white. On an outlined circle it uses the result
            // colour.
            paint.setColor(style == Paint.Style.FILL ? Color.WHITE : color);
            // The mark fades in over the second half: phase 0.75 gives alpha 127.
            paint.setAlpha((int) (255 * (phase - 0.5f) * 2));
            // The mark spans half the circle radius on each side of the centre.
            float m = r / 2;
            if (succeed) {
                // The tick is two joined strokes: a short one down to the right, then a longer one
                // up to the right.
                c.drawLine(cx - m, cy, cx - m / 3, cy + m * 2 / 3, paint);
                c.drawLine(cx - m / 3, cy + m * 2 / 3, cx + m, cy - m / 2, paint);
            } else {
                // The cross is made of the two diagonals of a square 2m wide around the centre.
                c.drawLine(cx - m, cy - m, cx + m, cy + m, paint);
                c.drawLine(cx - m, cy + m, cx + m, cy - m, paint);
            }
        }
    }
}
