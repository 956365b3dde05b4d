/*
 * Holds one order as the order endpoint returns it. Only the header fields and the downloadable
 * items are read, and the date helpers hand formatting to ObjProduct.
 */
package com.mivanix.FeaturesZone.Order.Objects;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// An order of the shop read back from GET_order (order history, purchased files)
public class ObjOrder_2Remove {
    public int id;
    public String number, order_key, status, date_created, total, currency, payment_method_title;
    private JSONArray downloadable_items;

    public static ObjOrder_2Remove fromJson(JSONObject j) throws JSONException {
        ObjOrder_2Remove o = new ObjOrder_2Remove();
        o.id = j.getInt("id");
        // An absent number falls back to the numeric id; id 57 shows as "57".
        o.number = j.optString("number", String.valueOf(o.id));
        // id and order_key are required. If either is missing, fromJson throws and no order is
        // built.
        o.order_key = j.getString("order_key");
        o.status = j.optString("status");
        o.date_created = j.optString("date_created");
        o.total = j.optString("total");
        o.currency = j.optString("currency");
        o.payment_method_title = j.optString("payment_method_title");
        o.downloadable_items = j.optJSONArray("downloadable_items") != null ? j.getJSONArray("downloadable_items") : new JSONArray();
        return o;
    }

    // [{download_name, download_url, product_id, product_name, file:{file}}]
    public JSONArray Get_Downloadable_Items() {
        return downloadable_items;
    }

    public static String getShortDate(String date) {
        return ObjProduct.getShortDate(date);
    }

    public static String getDate_Gregorain(String date) {
        return ObjProduct.getDate_Gregorain(date);
    }

    // "yyyy-MM-dd HH:mm:ss" → "HH:mm - <gregorian date>"
    public static String getGregorainDate_AD(String date) {
        // substring(11, 16) takes the HH:mm part of the timestamp. A string shorter than 16
        // characters gets only the date, with no time prefix.
        return (date.length() >= 16 ? date.substring(11, 16) + " - " : "") + ObjProduct.getDate_Gregorain(date);
    }
}
