/*
 * Holds one shipping rate and converts it from and to JSON. id is required when reading; label and
 * cost fall back to "". cost stays a string and is formatted only when the list shows it.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import org.json.JSONException;
import org.json.JSONObject;

// A shipping rate offered for the basket (GET_shipping_methods "rates")
public class ObjOrderShippingMethod {
    public String id = "", label = "", cost = "";

    public ObjOrderShippingMethod() {
    }

    public static ObjOrderShippingMethod initFromJson(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        ObjOrderShippingMethod m = new ObjOrderShippingMethod();
        m.id = j.getString("id");
        m.label = j.optString("label");
        m.cost = j.optString("cost");
        return m;
    }

    String toJson() throws JSONException {
        return new JSONObject().put("id", id).put("label", label).put("cost", cost).toString();
    }
}
