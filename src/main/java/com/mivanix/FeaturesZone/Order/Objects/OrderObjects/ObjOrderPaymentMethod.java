package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import org.json.JSONException;
import org.json.JSONObject;

// A payment gateway offered by the shop (GET_pay_methods)
public class ObjOrderPaymentMethod {
    public String id = "", title = "", description = "";

    /**
     * "id" is required and throws if missing. Title and description default to "".
     */
    public static ObjOrderPaymentMethod initFromJson(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        ObjOrderPaymentMethod m = new ObjOrderPaymentMethod();
        m.id = j.getString("id");
        m.title = j.optString("title");
        m.description = j.optString("description");
        return m;
    }

    // used when nothing is left to pay: WooCommerce's cash on delivery gateway
    public static ObjOrderPaymentMethod getDefaultCodeWoocommerceMethod() {
        // A new object on each call; its description stays "".
        ObjOrderPaymentMethod m = new ObjOrderPaymentMethod();
        m.id = "cod";
        m.title = "Cash on delivery";
        return m;
    }

    /**
     * Uses the same keys initFromJson reads, so a stored method reads back whole.
     */
    String toJson() throws JSONException {
        return new JSONObject().put("id", id).put("title", title).put("description", description).toString();
    }
}
