package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import org.json.JSONException;
import org.json.JSONObject;

// The coupon applied to the basket, as the coupon check returned it
public class ObjOrderCoupon {
    public int id = 0; // 0 = no coupon
    public String code = "";
    private String json = "{}";

    public ObjOrderCoupon() {
    }

    /**
     * "id" and "code" are required. The whole received object is kept, so toJson can send its
     * other fields back unchanged.
     */
    public static ObjOrderCoupon initFromJson(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        ObjOrderCoupon c = new ObjOrderCoupon();
        c.id = j.getInt("id");
        c.code = j.getString("code");
        c.json = json;
        return c;
    }

    // one element of the order's coupon_lines: the coupon object as received
    public String toJson() {
        try {
            // The current id and code override the same keys in the stored object.
            return new JSONObject(json).put("id", id).put("code", code).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
