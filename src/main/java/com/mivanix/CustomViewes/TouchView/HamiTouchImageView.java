/*
 * Keeps the image's whole transform in one Matrix. fit sets a centred, fitting scale and resets
 * zoom to 1. zoomTo and scrolling change the matrix relative to that, and apply then corrects the
 * position. zoom always holds the current scale relative to the fitted one, which zoomTo uses to
 * scale by the right ratio. The touch handler passes pinches to the ScaleGestureDetector and
 * everything else to the GestureDetector.
 */
package com.mivanix.CustomViewes.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

// image fitted into the view; pinch or double-tap to zoom (1x..4x), drag to pan while zoomed.
// Inside a ViewPager a zoomed image pans first and lets the pager turn only at its edges.
public class HamiTouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * 1 means the fitted size, not the drawable's pixel size.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaler;
    private final GestureDetector gestures;

    public HamiTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX scale type, setImageMatrix would have no visible effect.
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The factor is the change since the last event, so it multiplies the current
                // zoom.
                zoomTo(zoom * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the GestureDetector go on to report scrolls and
                // double taps.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in: back to the fitted size. At 1x: to 2x, centred on the tap.
                zoomTo(zoom > 1f ? 1f : MAX_ZOOM / 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Unzoomed drags are not used here, so they are left to the parent.
                if (zoom <= 1f) return false;
                // dx and dy are the distance since the last event, so the image moves the opposite
                // way and follows the finger.
                matrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        fit();
    }

    @Override
    public void setImageDrawable(Drawable d) {
        super.setImageDrawable(d);
        fit(); // also called from the super constructor, before this class's fields exist
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size recomputes the fit, which also drops any zoom.
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // The checks stop the code from dividing by zero before layout or for drawables with no
        // intrinsic size.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // A 1080x1920 view and a 2000x1000 image give s = min(0.54, 1.92) = 0.54, which is
        // 1080x540.
        float s = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(s, s);
        // In that case the image moves down by (1920-540)/2 = 690.
        matrix.postTranslate((getWidth() - dw * s) / 2, (getHeight() - dh * s) / 2);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    private void zoomTo(float z, float fx, float fy) {
        // With zoom 2 and a pinch factor of 3, z is 6 and is clamped to 4.
        z = Math.max(1f, Math.min(MAX_ZOOM, z));
        // This scales by the ratio around the focus point: 4/2 = 2 in that case.
        matrix.postScale(z / zoom, z / zoom, fx, fy);
        zoom = z;
        apply();
    }

    // keeps the image centred where it is smaller than the view and without gaps where it is larger
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) return;
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        // The drawable's rectangle is mapped to screen space, then shifted by shift() on each
        // axis.
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // The content fits on this axis, so it is centred. Content 540 wide at 100..640 in 1080
        // shifts by 270-100 = 170.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        // The content is larger but leaves a gap at the start, so it is moved back to 0.
        if (start > 0) return -start;
        // A gap at the end moves the content so that its end meets the view edge. Otherwise no
        // shift is needed.
        return end < size ? size - end : 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // At fitted size the image reports it cannot scroll, so the parent may take the drag.
        if (zoom <= 1f || getDrawable() == null) return false;
        rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        // Negative direction asks whether content is hidden to the left. The 1px margin absorbs
        // rounding after apply().
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With two or more fingers the parent is asked not to intercept, so a pinch cannot be
        // taken over as a page swipe.
        if (e.getPointerCount() > 1) getParent().requestDisallowInterceptTouchEvent(true);
        scaler.onTouchEvent(e);
        // The GestureDetector gets no events during a pinch, so pinching does not also pan the
        // image.
        if (!scaler.isInProgress()) gestures.onTouchEvent(e);
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }
}
