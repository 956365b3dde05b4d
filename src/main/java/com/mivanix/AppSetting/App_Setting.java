/*
 * Wraps the settings JSON in read-only accessors that fall back to defaults for missing keys. Each
 * getter reads either from root or from a named sub-object obtained through section. When the key
 * or the section is absent, it returns its given or built-in default. Parsing happens once in the
 * constructor, and the Context constructor reads the text stored in preferences.
 */
package com.mivanix.AppSetting;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.mivanix.AppSetting.pref.Pref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// typed view of the server settings (base/?GET_setting, stored in pref_jsonsetting)
public class App_Setting {

    public static final boolean BUY_WITH_LOGIN_DEFULT = false;

    private JSONObject root;
    public JSONObject price_view;
    public JSONObject loginPage;

    public App_Setting(String settingJson) {
        try {
            root = new JSONObject(settingJson);
        } catch (JSONException e) {
            // Text that isn't a JSON object leaves root empty, so every getter returns its default
            // rather than failing.
            root = new JSONObject();
        }
        price_view = section("price_view");
        loginPage = section("loginPage");
    }

    public App_Setting(Context context) {
        this(new Pref(context).GetValue("pref_jsonsetting", ""));
    }

    // light status bar (dark icons) when the status bar colour is light
    public static boolean ColorStatusbarIsLight(Context context) {
        // Reads the colour from Pref, not from the settings JSON. Luminance above 0.5 counts as
        // light: "ffffff" gives 1.0 and true, "000000" gives 0 and false. A value that isn't valid
        // hex makes parseColor throw.
        int c = Color.parseColor("#" + new Pref(context).GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600"));
        return ColorUtils.calculateLuminance(c) > 0.5;
    }

    private JSONObject section(String name) {
        JSONObject o = root.optJSONObject(name);
        // A missing or non-object section yields a fresh empty object that is not attached to
        // root, so writing into it changes nothing.
        return o == null ? new JSONObject() : o;
    }

    public JSONObject getMainJson() {
        return root;
    }

    public String GetValue(String key, String def) {
        return root.optString(key, def);
    }

    public int GetValue(String key, int def) {
        return root.optInt(key, def);
    }

    public boolean GetValue(String key, boolean def) {
        return root.optBoolean(key, def);
    }

    public int GetColor(String key, String def) {
        // The stored hex has no '#', so "f5363e" becomes #f5363e; a malformed value throws
        // IllegalArgumentException.
        return Color.parseColor("#" + root.optString(key, def));
    }

    public int getInt(String section, String key) {
        // optInt without a default gives 0 when the key is missing.
        return section(section).optInt(key);
    }

    public boolean getPrimaryBoolean(String section, String key, boolean def) {
        return section(section).optBoolean(key, def);
    }

    public String getPrimaryString(String section, String key, String def) {
        return section(section).optString(key, def);
    }

    public boolean Popup_visibility(String key) {
        return section("popup").optBoolean(key, false);
    }

    public String Popup_content(String key) {
        return section("popup").optString(key, "");
    }

    public boolean productPageVisibility(String key) {
        // Unlike the popup flags, product page parts are shown unless the setting says false.
        return section("product_page").optBoolean(key, true);
    }

    private boolean inLevels(String key, int depth) {
        JSONArray a = section("category_level").optJSONArray(key);
        // With {"category_level":{"new":[0,2]}}, depth 2 matches and depth 1 doesn't; entries that
        // aren't numbers read as -1.
        for (int i = 0; a != null && i < a.length(); i++)
            if (a.optInt(i, -1) == depth) return true;
        return false;
    }

    public boolean getCategoryLevelNew(int depth) {
        return inLevels("new", depth);
    }

    public boolean getCategoryLevelSelling(int depth) {
        return inLevels("selling", depth);
    }

    public boolean GetDisplayAd() {
        return section("ads").optBoolean("display", false);
    }

    public JSONArray GetAdBanner() {
        JSONArray a = section("ads").optJSONArray("banners");
        return a == null ? new JSONArray() : a;
    }

    public JSONObject Get_Icode() {
        return section("icode");
    }

    public JSONObject Get_Wallet() {
        return section("wallet");
    }

    public JSONArray Get_SubDomain() {
        JSONArray a = root.optJSONArray("subdomains");
        return a == null ? new JSONArray() : a;
    }

    public boolean Get_Buy_From_Unit_Store() {
        return root.optBoolean("buy_from_unit_store", false);
    }
}
