/*
 * Builds a complete HTML page as a string, with a viewport tag and one style rule for font, size
 * and text direction, and wraps the given body unchanged.
 */
package com.mivanix.Helper;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class HTMLBuilder {

    // html document for loadDataWithBaseURL: app font from assets, text direction and font size (px)
    public static String SetFontHtml(int layoutDirection, String fontName, String body, String fontSize) {
        // A null or empty font name skips the @font-face rule and falls back to sans-serif.
        boolean font = fontName != null && !fontName.isEmpty();
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>"
                + (font ? "@font-face{font-family:AppFont;src:url('file:///android_asset/" + fontName + "');}" : "")
                + "body{font-family:" + (font ? "AppFont" : "sans-serif") + ";font-size:" + fontSize + "px;direction:"
                + (layoutDirection == View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr") + ";}"
                + "</style></head><body>" + body + "</body></html>";
    }

    /**
     * Takes the text direction from the default locale instead of from a caller's layout.
     */
    public static String SetFontHtml(String fontName, String body, String fontSize) {
        return SetFontHtml(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()), fontName, body, fontSize);
    }
}
