package com.mivanix.CustomViewes.HamiViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// frame that may wrap a page of HamiViewPager (its page is child 0)
public class OutlineContainer extends FrameLayout {
    /**
     * Adds nothing to FrameLayout. Both constructors allow creation from code and from XML.
     */
    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
