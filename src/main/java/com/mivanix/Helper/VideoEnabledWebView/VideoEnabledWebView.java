package com.mivanix.Helper.VideoEnabledWebView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// WebView whose HTML5 videos can go full screen through VideoEnabledWebChromeClient
public class VideoEnabledWebView extends WebView {

    /**
     * Only the layout-inflation constructor exists, so this view cannot be built in code from a
     * Context alone.
     */
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
