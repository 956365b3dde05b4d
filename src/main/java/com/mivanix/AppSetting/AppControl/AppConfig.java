/*
 * Serves app settings from two JSON strings held as constants. Nothing is cached: each call parses
 * its string again, and a lookup that fails falls back to a default.
 */
package com.mivanix.AppSetting.AppControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    //local config has only values that equal to true
    private static final String APP_CONFIG = "{\"features\":{\"L-woo-c\":true,\"F-base-theme\":true,\"F-base-setting\":true,\"F-push\":true,\"F-wp-blog\":true,\"F-app-analytics\":true,\"F-sms-verification\":true,\"F-register\":true,\"F-deep-link\":true,\"F-woo\":true,\"F-woo-order\":true,\"F-woo-product-filter\":true,\"F-google-login\":true,\"F-woo-wallet\":true,\"F-woo-affiliate\":true,\"F-order-scheduling\":true,\"F-multi-domain\":true,\"F-dokan\":true,\"F-qr\":true,\"F-sms-login\":true,\"F-payment-gateway\":true,\"S-add6month\":true}}";
    private static final String LANG_CONFIG = "{\"languages\":[{\"lang\":\"FA\",\"title\":\"EN\",\"rtl\":true,\"calendar\":\"GREGORIAN\",\"is_default\":true},{\"lang\":\"EN\",\"title\":\"English\",\"rtl\":false,\"calendar\":\"GREGORIAN\",\"is_default\":false}]}";

    /**
     * Looks up a boolean at section.key. For example, ("features", "F-qr", false) gives true,
     * while a key that is absent throws JSONException inside and returns default_val instead.
     */
    public static Boolean getValue(String section, String key, Boolean default_val) {
        try {
            return new JSONObject(APP_CONFIG).getJSONObject(section).getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return default_val;
    }

    /**
     * The empty array set up first is what callers get if parsing LANG_CONFIG fails, so the result
     * is never null.
     */
    public static JSONArray getLangs() {
        JSONArray languages = new JSONArray();
        try {
            languages = new JSONObject(LANG_CONFIG).getJSONArray("languages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return languages;
    }

}
