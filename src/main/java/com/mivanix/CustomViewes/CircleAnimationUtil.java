/*
 * Plays a fly-to-cart animation. The builder setters collect the activity, the target and
 * destination views, the duration and an optional listener. startAnimation then snapshots the
 * target, cuts a centred circle from it, and moves that image across the window onto the
 * destination while shrinking it. attachActivity, setTargetView and setDestView must all be called
 * first, and both views must already be laid out.
 */
package com.mivanix.CustomViewes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

// "fly to cart": a round copy of the target view moves and shrinks onto the destination view
public class CircleAnimationUtil {
    private Activity activity;
    private View target, dest;
    private int duration = 800;
    private Animator.AnimatorListener listener;

    public CircleAnimationUtil attachActivity(Activity a) {
        activity = a;
        return this;
    }

    public CircleAnimationUtil setTargetView(View v) {
        target = v;
        return this;
    }

    public CircleAnimationUtil setDestView(View v) {
        dest = v;
        return this;
    }

    public CircleAnimationUtil setMoveDuration(int ms) {
        duration = ms;
        return this;
    }

    public CircleAnimationUtil setAnimationListener(Animator.AnimatorListener l) {
        listener = l;
        return this;
    }

    public void startAnimation() {
        int w = target.getWidth(), h = target.getHeight(), size = Math.min(w, h);
        // An unmeasured target has zero size; the method then returns at once and the listener is
        // never called.
        if (size <= 0) return;
        Bitmap src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        target.draw(new Canvas(src));
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Shifts the snapshot so the circle covers its centred square: a 200x100 target gives size
        // 100 and an offset of -50, 0.
        m.setTranslate(-(w - size) / 2f, -(h - size) / 2f);
        shader.setLocalMatrix(m);
        p.setShader(shader);
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, p);

        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        ImageView img = new ImageView(activity);
        img.setImageBitmap(round);
        int[] rootXY = new int[2], from = new int[2], to = new int[2];
        root.getLocationOnScreen(rootXY);
        target.getLocationOnScreen(from);
        dest.getLocationOnScreen(to);
        // The decor view is a FrameLayout, so the image sits at its top-left and the translations
        // below act as positions inside it.
        root.addView(img, new FrameLayout.LayoutParams(size, size));
        float x0 = from[0] - rootXY[0] + (w - size) / 2f, y0 = from[1] - rootXY[1] + (h - size) / 2f;
        float x1 = to[0] - rootXY[0] + (dest.getWidth() - size) / 2f, y1 = to[1] - rootXY[1] + (dest.getHeight() - size) / 2f;
        // Scales to the destination's shorter side, with 0.1 as the floor: a 40x40 destination and
        // size 100 give 0.4. Scaling pivots on the image centre, which the x1, y1 translation
        // places over the destination centre.
        float endScale = Math.max(0.1f, Math.min(dest.getWidth(), dest.getHeight()) / (float) size);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(img, "translationX", x0, x1),
                ObjectAnimator.ofFloat(img, "translationY", y0, y1),
                ObjectAnimator.ofFloat(img, "scaleX", 1f, endScale),
                ObjectAnimator.ofFloat(img, "scaleY", 1f, endScale));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // The temporary copy is removed from the window when the animation ends.
                root.removeView(img);
            }
        });
        if (listener != null) set.addListener(listener);
        set.start();
    }
}
