// Stand-in for AdvancedWebView (com.github.delight-im:Android-AdvancedWebView; not served by any registry), written from the app's calls.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app only uses WebView API on it. */
public class AdvancedWebView extends WebView {
    /**
     * The library adds its own listener and helper methods on top of WebView; this stub adds none.
     */
    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
