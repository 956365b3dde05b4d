/*
 * Reads the "tabbar" array from the saved JSON settings (pref_jsonsetting) once, in the
 * constructor, into a list of TabbarModel items. The list can then be read whole or searched by
 * button type.
 */
package com.mivanix.FeaturesZone.Tabbar;

import android.content.Context;

import com.mivanix.AppSetting.pref.Pref;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

// The bottom tab bar of the app settings ("tabbar").
public class MainTabbar {

    /**
     * Filled only by the constructor; getLstTabbar returns this same list, so callers share it.
     */
    private final ArrayList<TabbarModel> lst = new ArrayList<>();

    public MainTabbar(Context ctx) {
        try {
            // Any failure, such as an empty or invalid setting or a missing "tabbar" key, is
            // caught and leaves lst with the items added so far (none if it failed before the
            // loop).
            JSONArray arr = new JSONObject(new Pref(ctx).GetValue("pref_jsonsetting", "")).getJSONArray("tabbar");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // optString yields "" for a missing key, so no field of an item is null.
                lst.add(new TabbarModel(o.optString("type"), o.optString("title"), o.optString("url"), o.optString("value")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<TabbarModel> getLstTabbar() { return lst; }

    public TabbarModel getItem(String type) {
        for (TabbarModel item : lst)
            if (item.getType().trim().equals(type))
                return item;
        // Returns null when no item has the requested type.
        return null;
    }
}
