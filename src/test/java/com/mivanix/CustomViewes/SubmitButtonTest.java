package com.mivanix.CustomViewes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SubmitButtonTest {
    private final int[] clicks = {0}, ends = {0};

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // click → progress (clicks ignored) → doResult → isSucceed; the listener fires once the result animation ends
    @Test
    public void progressThenResult() {
        SubmitButton b = new SubmitButton(RuntimeEnvironment.getApplication(), null);
        b.setOnClickListener(v -> clicks[0]++);
        b.setOnResultEndListener(() -> ends[0]++);
        b.doResult(false); // no request running (Act_SubmitOrderStep2.onCreate): nothing happens
        assertTrue(b.performClick());
        assertFalse(b.performClick());
        assertEquals(1, clicks[0]);
        b.doResult(true);
        assertTrue(b.isSucceed());
        assertEquals(0, ends[0]);
        idle();
        assertEquals(1, ends[0]);

        b.reset(); // the order/password screens reset in the listener
        assertFalse(b.isSucceed());
        b.performClick();
        b.doResult(false);
        idle();
        assertFalse(b.isSucceed());
        assertEquals(2, ends[0]);
        assertEquals(2, clicks[0]);
    }

    // a reset during the result animation (validation failed, button reused) cancels the end callback
    @Test
    public void resetCancelsResult() {
        SubmitButton b = new SubmitButton(RuntimeEnvironment.getApplication(), null);
        b.setOnClickListener(v -> clicks[0]++);
        b.setOnResultEndListener(() -> ends[0]++);
        b.performClick();
        b.doResult(true);
        b.reset();
        idle();
        assertEquals(0, ends[0]);
        b.performClick();
        assertEquals(2, clicks[0]);
    }
}
