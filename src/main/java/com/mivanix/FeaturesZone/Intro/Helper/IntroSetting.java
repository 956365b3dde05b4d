/*
 * Reads the "intro" section of the stored settings JSON into public fields for the intro screen.
 * It also tracks in a preference whether the intro has been dismissed: isFirstLunch is true only
 * while the section enables the intro and falseFirstLunch has not yet been called.
 */
package com.mivanix.FeaturesZone.Intro.Helper;

import android.content.Context;

import com.mivanix.AppSetting.pref.Pref;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// The intro slides of the app settings ("intro"); shown once, on the first launch.
public class IntroSetting {

    private static final String PREF_FIRST_LUNCH = "pref_first_lunch";

    public List<String> lstPics = new ArrayList<>();
    public String endBtnColor = "1aac1a", endBtnTextColor = "ffffff", endBtnitle = "";
    public boolean displayNextPrevButtons;
    private boolean enable;
    private final Pref pref;

    public IntroSetting(Context ctx) {
        pref = new Pref(ctx);
        // A missing or unparsable settings string, or a missing "intro" object, is only logged.
        // That leaves enable false and the defaults above, so the intro is never shown.
        try {
            JSONObject json = new JSONObject(pref.GetValue("pref_jsonsetting", "")).getJSONObject("intro");
            enable = json.optBoolean("enable");
            JSONArray pics = json.optJSONArray("pics");
            // A missing "pics" array leaves the list empty rather than failing.
            for (int i = 0; pics != null && i < pics.length(); i++)
                lstPics.add(pics.getString(i));
            endBtnColor = json.optString("endBtnColor", endBtnColor);
            endBtnTextColor = json.optString("endBtnTextColor", endBtnTextColor);
            endBtnitle = json.optString("endBtnTitle");
            displayNextPrevButtons = json.optBoolean("displayNextPrevButtons");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // true while the intro is enabled and has not been seen
    public boolean isFirstLunch() {
        // The preference defaults to true, so on a fresh install the result depends only on
        // enable.
        return enable && pref.GetValue(PREF_FIRST_LUNCH, true);
    }

    public void falseFirstLunch() {
        pref.SetValue(PREF_FIRST_LUNCH, false);
    }
}
