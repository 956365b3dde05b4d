/*
 * Holds one language entry parsed from JSON: missing text fields read as empty, flags as false,
 * and the calendar defaults to SOLAR.
 */
package com.mivanix.FeaturesZone.Language.Objects;

import com.mivanix.aftab8.R;

import org.json.JSONObject;

// one language of AppConfig.getLangs()
public class ObjLanguage {

    public enum CalendarType {GREGORIAN, LUNAR, SOLAR}

    public String lang;
    public String title;
    public boolean rtl;
    public boolean is_default;
    private String calendar;

    public ObjLanguage(JSONObject json) {
        lang = json.optString("lang");
        title = json.optString("title");
        rtl = json.optBoolean("rtl");
        is_default = json.optBoolean("is_default");
        calendar = json.optString("calendar", "SOLAR");
    }

    // flag of the language
    public int getImg_lang() {
        // Only FA has a flag drawable; every other code gives 0.
        switch (lang.toUpperCase()) {
            case "FA":
                return R.drawable.flag_fa;
            default:
                return 0;
        }
    }

    public CalendarType getCalendarType() {
        try {
            // Matching ignores case, and any other text falls back to SOLAR.
            return CalendarType.valueOf(calendar.toUpperCase());
        } catch (IllegalArgumentException e) {
            return CalendarType.SOLAR;
        }
    }
}
