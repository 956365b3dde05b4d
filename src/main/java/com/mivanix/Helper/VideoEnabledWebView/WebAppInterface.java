/*
 * Object that exposes a toast method to page JavaScript.
 */
package com.mivanix.Helper.VideoEnabledWebView;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

// registered as "Android" in the product description WebViews
public class WebAppInterface {

    private final Context context;

    public WebAppInterface(Context context) {
        this.context = context;
    }

    /**
     * Only methods with this annotation can be called from page script; each call shows a short
     * toast with the given text.
     */
    @JavascriptInterface
    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
