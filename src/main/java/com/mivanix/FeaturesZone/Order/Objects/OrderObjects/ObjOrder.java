/*
 * Holds the basket and the checkout choices as one object and round-trips it through a JSON
 * string. toJson writes every part. initFromJson reads each part back with its own parser and
 * keeps the default for anything missing. A coupon is written only when its id is non-zero and
 * read only when present, so an order without a coupon comes back with the default one.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// The basket and checkout choices; kept as JSON by BasketManager
public class ObjOrder {
    public List<ObjOrderItem> items = new ArrayList<>();
    public ObjOrderPaymentMethod payment_method = new ObjOrderPaymentMethod();
    public ObjOrderShippingMethod shipping_method = new ObjOrderShippingMethod();
    public ObjOrderAddress billing_address = new ObjOrderAddress();
    public ObjOrderAddress shipping_address = new ObjOrderAddress();
    public ObjOrderCoupon coupon = new ObjOrderCoupon();
    public String customer_note = "";
    public List<ObjOrderMeta> meta = new ArrayList<>();

    public ObjOrder() {
    }

    // what cannot be read keeps its default
    public static ObjOrder initFromJson(String json) {
        ObjOrder o = new ObjOrder();
        try {
            JSONObject j = new JSONObject(json);
            // Items, addresses and meta accept a missing key, since their parsers take null. Only
            // a malformed outer string or a bad payment, shipping or coupon entry reaches the
            // catch. Then parts assigned before the failure keep their parsed values, and later
            // parts stay default.
            o.items = ObjOrderItem.listFromJson(j.optJSONArray("items"));
            o.billing_address = ObjOrderAddress.fromJson(j.optJSONObject("billing_address"));
            o.shipping_address = ObjOrderAddress.fromJson(j.optJSONObject("shipping_address"));
            o.customer_note = j.optString("customer_note");
            o.meta = ObjOrderMeta.listFromJson(j.optJSONArray("meta"));
            // getString returns the nested object's JSON text, which initFromJson parses again.
            if (j.has("payment_method")) o.payment_method = ObjOrderPaymentMethod.initFromJson(j.getString("payment_method"));
            if (j.has("shipping_method")) o.shipping_method = ObjOrderShippingMethod.initFromJson(j.getString("shipping_method"));
            if (j.has("coupon")) o.coupon = ObjOrderCoupon.initFromJson(j.getString("coupon"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String toJson() {
        JSONObject j = new JSONObject();
        try {
            // Each part's toJson returns a string. It is parsed again here so it nests as an
            // object or array, not as a quoted string.
            j.put("items", new JSONArray(ObjOrderItem.listToJson(items)));
            j.put("billing_address", new JSONObject(billing_address.toJson()));
            j.put("shipping_address", new JSONObject(shipping_address.toJson()));
            j.put("customer_note", customer_note);
            j.put("meta", new JSONArray(ObjOrderMeta.listToJson(meta)));
            j.put("payment_method", new JSONObject(payment_method.toJson()));
            j.put("shipping_method", new JSONObject(shipping_method.toJson()));
            if (coupon.id != 0) j.put("coupon", new JSONObject(coupon.toJson()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }
}
