// Stand-in for TimerTextView (com.github.dhimant1990:TimerTextView; not served by any registry), written from the app's calls.
package com.dhims.timerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** Counts down to an end time, showing the time left as [days:]hh:mm:ss, refreshed every second. */
public class TimerTextView extends TextView {
    private long endTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endTime - System.currentTimeMillis()) / 1000;
            long d = left / 86400, h = left / 3600 % 24, m = left / 60 % 60, s = left % 60;
            setText(d > 0 ? String.format(Locale.US, "%d:%02d:%02d:%02d", d, h, m, s)
                    : String.format(Locale.US, "%02d:%02d:%02d", h, m, s));
            removeCallbacks(this);
            if (left > 0) postDelayed(this, 1000);
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** endTime: epoch milliseconds the countdown ends at. */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        tick.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime > 0) tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
