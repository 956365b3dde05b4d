/*
 * Reads filter options from a JSON array of objects or plain strings and writes them back as name
 * and slug. Equality and hash use the slug alone, which lets the selection list find an option
 * rebuilt from saved JSON.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// One option of a filter group (e.g. "Red" of pa_color); equal by slug
public class Obj_Option {
    private String name = "", slug = "";

    public static List<Obj_Option> GET_Option(String json) {
        List<Obj_Option> lst = new ArrayList<>();
        try {
            // A parse error anywhere stops the loop, and the options read before it stay in the
            // list.
            JSONArray a = new JSONArray(json);
            for (int i = 0; i < a.length(); i++) {
                Obj_Option o = new Obj_Option();
                JSONObject j = a.optJSONObject(i);
                // A plain string element serves as both the name and the slug.
                o.name = j != null ? j.optString("name") : a.getString(i);
                o.slug = j != null ? j.optString("slug") : a.getString(i);
                lst.add(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            j.put("name", name).put("slug", slug);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Obj_Option && ((Obj_Option) o).slug.equals(slug);
    }

    @Override
    public int hashCode() {
        return slug.hashCode();
    }
}
