/*
 * Describes one attribute filter group: its slug, its name and its possible options, kept as raw
 * JSON array text for Obj_Option.GET_Option to parse. getFilter reads server answers or saved
 * selections into groups, and the adapter ticks options into lst_select_item. getSelected_Filter
 * writes the picked options back in the same result shape together with an exist flag, which
 * getexist reads.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// A feature (attribute) filter group of a category, with the options the user picked
public class ObjFilter {
    private String slug = "", name = "", options = "[]";
    public List<Obj_Option> lst_select_item = new ArrayList<>();

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getOptions() {
        return options;
    }

    // reads {"result":[{slug,name,options}],..} (server answer or a saved selection) or a bare array
    public static List<ObjFilter> getFilter(String json) {
        List<ObjFilter> lst = new ArrayList<>();
        try {
            // Bad input, including null, is caught below, and the method returns whatever groups
            // were read before the error.
            JSONArray a = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json).getJSONArray("result");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                ObjFilter f = new ObjFilter();
                f.slug = o.optString("slug");
                f.name = o.optString("name");
                // A missing options key becomes "[]", so GET_Option always receives an array.
                f.options = o.optJSONArray("options") != null ? o.getJSONArray("options").toString() : "[]";
                lst.add(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    // {"result":[{slug,name,options:[picked options]}],"exist":exist}
    public static JSONObject getSelected_Filter(List<ObjFilter> selected, boolean exist) {
        JSONObject out = new JSONObject();
        try {
            JSONArray a = new JSONArray();
            for (ObjFilter f : selected) {
                JSONArray ops = new JSONArray();
                for (Obj_Option o : f.lst_select_item) ops.put(o.toJson());
                a.put(new JSONObject().put("slug", f.slug).put("name", f.name).put("options", ops));
            }
            // A group with nothing picked is still written, with an empty options array.
            out.put("result", a).put("exist", exist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    public static boolean getexist(String json) {
        try {
            return new JSONObject(json).getBoolean("exist");
        } catch (Exception e) {
            return false;
        }
    }
}
