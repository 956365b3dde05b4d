/*
 * Reads the "main_page" array from the settings JSON cached in preferences. It turns each entry
 * into a PBObject and keeps, in JSON order, only those whose type is in a fixed list of element
 * types.
 */
package com.mivanix.FeaturesZone.PageBuilder;

import android.app.Activity;

import com.mivanix.AppSetting.pref.Pref;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Reads the main-page elements ("main_page" of the app settings) in their order.
public class PBHandler {

    /**
     * Entries of any other type, such as 0 for a missing key or 50, are dropped.
     */
    private static final List<Integer> TYPES = Arrays.asList(1, 4, 44, 6, 7, 66, 77, 8,
            1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 2001, 2002, 2003, 2004, 4001, 4002, 4003, 4004);

    public List<PBObject> getMainPageElements(Activity a) {
        List<PBObject> lst = new ArrayList<>();
        // An empty or broken settings string, or a missing main_page, is caught. The result is
        // then empty, or holds the elements read before the failure.
        try {
            JSONArray arr = new JSONObject(new Pref(a).GetValue("pref_jsonsetting", "")).getJSONArray("main_page");
            for (int i = 0; i < arr.length(); i++) {
                PBObject o = new PBObject(arr.getJSONObject(i));
                if (TYPES.contains(o.type))
                    lst.add(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }
}
