/*
 * Uses HamiTouchImageView's zoom and pan behaviour unchanged under its own class name.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.util.AttributeSet;

import com.mivanix.CustomViewes.TouchView.HamiTouchImageView;

// pinch / double-tap zoomable image (Act_ZoomImage)
public class ZoomableImageView extends HamiTouchImageView {
    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
