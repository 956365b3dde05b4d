/*
 * Parses the store list JSON into vendor objects, keeping each object's raw JSON for fields read
 * later, such as the gallery. A city filter is built on top: GetCityList collects the cities,
 * setCurrentCityFilter stores the choice in preferences, and FilterVendors reads it back to narrow
 * a list, with an empty stored value meaning no filter.
 */
package com.mivanix.FeaturesZone.Dokan.Objects;

import android.content.Context;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.PageBuilder.Obj_Slider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// A Dokan store (mr2app/GetVendors item).
public class ObjVendor {

    /**
     * Preference key holding the chosen city; when unset it reads as empty, i.e. all cities.
     */
    private static final String PREF_CITY = "pref_dokan_city";

    public int store_id;
    private String store_name, icon, city, description_state, send_state;
    private double rating, lat, lng;
    private int count;
    private JSONObject json;

    /**
     * Every field is read with opt*, so missing keys give 0 or an empty string instead of
     * throwing; the input object itself is kept as json.
     */
    public static ObjVendor GetVendors(JSONObject j) {
        ObjVendor v = new ObjVendor();
        v.json = j;
        v.store_id = j.optInt("store_id");
        v.store_name = j.optString("store_name");
        v.icon = j.optString("icon");
        v.rating = j.optDouble("rating", 0);
        v.count = j.optInt("count");
        // Trimmed so city grouping and filtering ignore spaces around the server value.
        v.city = j.optString("city").trim();
        v.lat = j.optDouble("lat", 0);
        v.lng = j.optDouble("lng", 0);
        v.description_state = j.optString("woo2app_description_state");
        v.send_state = j.optString("woo2app_send_state");
        return v;
    }

    public static List<ObjVendor> GetList(String response) {
        List<ObjVendor> lst = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(response);
            // An invalid response or a non-object item ends parsing; the exception is logged and
            // the vendors read before it are still returned, so the result may be partial or
            // empty.
            for (int i = 0; i < arr.length(); i++)
                lst.add(GetVendors(arr.getJSONObject(i)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    public static List<String> GetCityList(List<ObjVendor> all) {
        List<String> cities = new ArrayList<>();
        // Keeps first-seen order, skips vendors without a city and drops exact duplicates, e.g.
        // cities A, empty, A, B give [A, B].
        for (ObjVendor v : all)
            if (!v.city.equals("") && !cities.contains(v.city))
                cities.add(v.city);
        return cities;
    }

    // the vendors of the chosen city ("" = all cities)
    public static List<ObjVendor> FilterVendors(Context c, List<ObjVendor> all) {
        String city = getCurrentCityFilter(c);
        List<ObjVendor> lst = new ArrayList<>();
        // Exact, case-sensitive match on the trimmed city; with no filter the result is a new list
        // holding every vendor.
        for (ObjVendor v : all)
            if (city.equals("") || v.city.equals(city))
                lst.add(v);
        return lst;
    }

    public static String getCurrentCityFilter(Context c) {
        return new Pref(c).GetValue(PREF_CITY, "");
    }

    public static void setCurrentCityFilter(Context c, String city) {
        new Pref(c).SetValue(PREF_CITY, city);
    }

    public int get_store_id() { return store_id; }

    public String get_store_name() { return store_name; }

    public String get_Icon() { return icon; }

    public double get_rating() { return rating; }

    public int get_count() { return count; }

    public double get_lat() { return lat; }

    public double get_lng() { return lng; }

    public String get_woo2app_description_state() { return description_state; }

    public String get_woo2app_send_state() { return send_state; }

    /**
     * Built fresh from the stored JSON on each call; a missing or non-array gallery key gives an
     * empty list. Each item passes title, pic, action and value to Obj_Slider in that order.
     */
    public List<Obj_Slider> get_Gallery() {
        List<Obj_Slider> lst = new ArrayList<>();
        JSONArray arr = json.optJSONArray("gallery");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            lst.add(new Obj_Slider(o.optString("title"), o.optString("pic"), o.optInt("action"), o.optString("value")));
        }
        return lst;
    }

    public JSONObject get_Json() { return json; }
}
