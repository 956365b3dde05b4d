// Stand-in for Flubber (com.appolica:flubber; not served by any registry), written from the app's calls.
package com.appolica.flubber;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

/** Builds ObjectAnimators for a few animation presets: Flubber.with().animation(..)...createFor(view). */
public class Flubber {
    public enum AnimationPreset {SLIDE_LEFT, SLIDE_DOWN, ROTATION}

    public enum Curve {
        BZR_EASE_IN_OUT(0.42f, 0f, 0.58f, 1f), BZR_EASE_IN_BACK(0.6f, -0.28f, 0.735f, 0.045f);
        final float x1, y1, x2, y2;

        Curve(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }

    public static AnimationBody with() {
        return new AnimationBody();
    }

    public static class AnimationBody {
        private AnimationPreset preset = AnimationPreset.SLIDE_LEFT;
        private TimeInterpolator interpolator;
        private int repeatCount;
        private long duration = 700;
        private boolean autoStart;

        public AnimationBody animation(AnimationPreset preset) {
            this.preset = preset;
            return this;
        }

        public AnimationBody interpolator(Curve c) {
            interpolator = PathInterpolatorCompat.create(c.x1, c.y1, c.x2, c.y2);
            return this;
        }

        public AnimationBody repeatCount(int count) {
            repeatCount = count;
            return this;
        }

        public AnimationBody duration(long millis) {
            duration = millis;
            return this;
        }

        public AnimationBody autoStart(boolean start) {
            autoStart = start;
            return this;
        }

        /** SLIDE_LEFT slides the view in from the right, SLIDE_DOWN drops it in from above, ROTATION turns it once. */
        public Animator createFor(View view) {
            float dist = 300 * view.getResources().getDisplayMetrics().density;
            ObjectAnimator a;
            switch (preset) {
                case SLIDE_DOWN:
                    a = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -dist, 0f);
                    break;
                case ROTATION:
                    a = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
                    break;
                default:
                    a = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, dist, 0f);
            }
            a.setDuration(duration);
            a.setRepeatCount(repeatCount);
            if (interpolator != null) a.setInterpolator(interpolator);
            if (autoStart) a.start();
            return a;
        }
    }
}
