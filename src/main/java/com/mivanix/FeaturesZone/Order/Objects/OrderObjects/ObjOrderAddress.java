/*
 * Holds the eleven WooCommerce address fields and maps them by name. set is the one dispatch
 * point, used by fromJson and by the checkout form holder. toJson writes the same eleven keys, so
 * reading back what toJson wrote restores every field.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import org.json.JSONException;
import org.json.JSONObject;

// The billing or shipping address of an order (WooCommerce fields)
public class ObjOrderAddress {
    public String first_name = "", last_name = "", company = "", address_1 = "", address_2 = "", city = "",
            state = "", postcode = "", country = "", email = "", phone = "";

    public String toJson() {
        try {
            // A field set to null is left out, because put with a null value removes the key.
            return new JSONObject().put("first_name", first_name).put("last_name", last_name).put("company", company)
                    .put("address_1", address_1).put("address_2", address_2).put("city", city).put("state", state)
                    .put("postcode", postcode).put("country", country).put("email", email).put("phone", phone).toString();
        } catch (JSONException e) {
            // On failure the empty object stands in, so ObjOrder can still nest an address.
            return "{}";
        }
    }

    static ObjOrderAddress fromJson(JSONObject j) {
        ObjOrderAddress a = new ObjOrderAddress();
        if (j == null) return a;
        for (String k : new String[]{"first_name", "last_name", "company", "address_1", "address_2", "city", "state", "postcode", "country", "email", "phone"})
            a.set(k, j.optString(k));
        return a;
    }

    // sets the field of that name; false if there is none
    public boolean set(String name, String value) {
        // Names match exactly and case-sensitively. A null name throws NullPointerException from
        // the string switch.
        switch (name) {
            case "first_name": first_name = value; break;
            case "last_name": last_name = value; break;
            case "company": company = value; break;
            case "address_1": address_1 = value; break;
            case "address_2": address_2 = value; break;
            case "city": city = value; break;
            case "state": state = value; break;
            case "postcode": postcode = value; break;
            case "country": country = value; break;
            case "email": email = value; break;
            case "phone": phone = value; break;
            default: return false;
        }
        return true;
    }
}
