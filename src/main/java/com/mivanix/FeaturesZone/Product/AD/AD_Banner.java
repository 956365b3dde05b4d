/*
 * Holds one advert banner's image URL, action type and value. ConvertList parses these from a JSON
 * array, and AdBannerActionManager reads them.
 */
package com.mivanix.FeaturesZone.Product.AD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// An advert banner of the settings ("ads"."banners"): image plus what a tap opens
public class AD_Banner {
    /**
     * The fields start as "" and are filled by optString.
     */
    private String src = "", type = "", value = "";

    // [{"src":url,"type":"product|category|post|link","value":str}]
    public static List<AD_Banner> ConvertList(JSONArray a) {
        List<AD_Banner> lst = new ArrayList<>();
        // A null array gives an empty list, and entries that are not objects are skipped.
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o == null) continue;
            AD_Banner b = new AD_Banner();
            b.src = o.optString("src");
            b.type = o.optString("type");
            b.value = o.optString("value");
            lst.add(b);
        }
        return lst;
    }

    public String getSrc() {
        return src;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
