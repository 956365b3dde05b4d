/*
 * Wraps the app's private SharedPreferences file with typed getters and setters, and caches the
 * app's typefaces in static fields shared by the whole process. Instance methods open the
 * preferences lazily through sp, and the static helpers make a short-lived Pref for one call.
 */
package com.mivanix.AppSetting.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Pref {

    public static final boolean Pref_IsLogin_Defult = false;
    private static final String NAME = "app_pref";
    private static final String FONT_APP = "fonts/IRANSans.ttf", FONT_APP_BOLD = "fonts/IRANSans_Bold.ttf",
            FONT_AWESOME = "fonts/fontawesome.ttf";
    /**
     * Each font is loaded once per process by its first caller; a fallback, once cached, is kept
     * even if later contexts could load the asset.
     */
    private static Typeface fontApp, fontAppBold, fontAwesome;

    private final Context context;
    private SharedPreferences sp;

    // the preferences are opened on first use: an Activity may make its Pref before it has a base context
    public Pref(Context context) {
        this.context = context;
    }

    private SharedPreferences sp() {
        if (sp == null)
            sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp;
    }

    public String GetValue(String key, String def) {
        // Reading a key stored with another type throws ClassCastException, for example
        // GetValue(key, 0) on a key written as a String.
        return sp().getString(key, def);
    }

    public boolean GetValue(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public int GetValue(String key, int def) {
        return sp().getInt(key, def);
    }

    public void SetValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // GetValue sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public void SetValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void SetValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static String GetValue(Context c, String key, String def) {
        return new Pref(c).GetValue(key, def);
    }

    public static void SetValue(Context c, String key, String value) {
        new Pref(c).SetValue(key, value);
    }

    // fonts: the asset font when the app ships it, else the system font
    private static Typeface load(Context c, String asset, Typeface fallback) {
        try {
            // createFromAsset throws a RuntimeException when the asset is missing or unreadable,
            // which selects the fallback.
            return Typeface.createFromAsset(c.getAssets(), asset);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static Typeface GetFontApp(Context c) {
        if (fontApp == null) fontApp = load(c, FONT_APP, Typeface.DEFAULT);
        return fontApp;
    }

    public static Typeface FontIransansBold(Context c) {
        if (fontAppBold == null) fontAppBold = load(c, FONT_APP_BOLD, Typeface.DEFAULT_BOLD);
        return fontAppBold;
    }

    public static Typeface GetFontAwesome(Context c) {
        if (fontAwesome == null) fontAwesome = load(c, FONT_AWESOME, Typeface.DEFAULT);
        return fontAwesome;
    }

    // asset path of the app font, for @font-face in WebView html (file:///android_asset/<path>)
    public static String GetNameFontApp(Context c) {
        return FONT_APP;
    }

    // the app font on every TextView under root
    public static void SetFontView(Context c, View root) {
        // TextView is tested first, so subclasses such as Button and EditText get the font too;
        // views that are neither are left as they are.
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(GetFontApp(c));
        } else if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) SetFontView(c, g.getChildAt(i));
        }
    }
}
