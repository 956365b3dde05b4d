/*
 * Represents basket lines and converts lists of them to and from a JSON array string. The full
 * product can be embedded through ObjProduct.GetProduct in both directions. ObjOrder keeps its
 * items through these two list methods.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// A basket line: product (and variation) with its quantity
public class ObjOrderItem {
    public long quantity;
    public int product_id;
    public int variation_id; // 0 = not a variation
    private ObjProduct product;

    public ObjOrderItem(long quantity, int product_id, int variation_id, ObjProduct product) {
        this.quantity = quantity;
        this.product_id = product_id;
        this.variation_id = variation_id;
        this.product = product;
    }

    public ObjProduct getProduct() {
        return product;
    }

    public void setProduct(ObjProduct product) {
        this.product = product;
    }

    // [{"product_id","variation_id","quantity"(,"product")}]; the product is left out when null
    public static String listToJson(List<ObjOrderItem> items) {
        JSONArray a = new JSONArray();
        for (ObjOrderItem i : items) {
            try {
                JSONObject o = new JSONObject().put("product_id", i.product_id).put("variation_id", i.variation_id).put("quantity", i.quantity);
                // An absent product key reads back as null in listFromJson, so a null product
                // survives a round trip.
                if (i.product != null) o.put("product", ObjProduct.GetProduct(i.product));
                a.put(o);
            } catch (JSONException e) {
                // A line that fails is skipped, and the rest are still written.
                e.printStackTrace();
            }
        }
        return a.toString();
    }

    // lines whose stored product cannot be read back are dropped
    static List<ObjOrderItem> listFromJson(JSONArray a) {
        List<ObjOrderItem> lst = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; a != null && i < a.length(); i++) {
            try {
                JSONObject o = a.getJSONObject(i);
                // quantity and product_id are required, so a line missing either is dropped too. A
                // missing variation_id reads as 0, the non-variation value.
                lst.add(new ObjOrderItem(o.getLong("quantity"), o.getInt("product_id"), o.optInt("variation_id"),
                        o.has("product") ? ObjProduct.GetProduct(o.getJSONObject("product")) : null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lst;
    }
}
