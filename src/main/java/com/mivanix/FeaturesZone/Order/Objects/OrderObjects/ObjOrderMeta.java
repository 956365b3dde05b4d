/*
 * A key and value pair for extra order data, with list conversion to and from a JSON array string.
 * ObjOrder keeps its meta list through these.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// An extra checkout field sent with the order (note, map position, custom fields)
public class ObjOrderMeta {
    public String key, val;

    public ObjOrderMeta(String key, String val) {
        this.key = key;
        this.val = val;
    }

    // [{"key":..,"val":..}]
    public static String listToJson(List<ObjOrderMeta> lst) {
        JSONArray a = new JSONArray();
        for (ObjOrderMeta m : lst) {
            try {
                // A null val leaves that entry without a "val" key. A null key makes put throw,
                // and that entry is skipped.
                a.put(new JSONObject().put("key", m.key).put("val", m.val));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return a.toString();
    }

    static List<ObjOrderMeta> listFromJson(JSONArray a) {
        List<ObjOrderMeta> lst = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            // Entries that are not objects are skipped. A missing key or val reads back as "".
            if (o != null) lst.add(new ObjOrderMeta(o.optString("key"), o.optString("val")));
        }
        return lst;
    }
}
