/*
 * A plain address record with JSON conversion both ways. Both converters are instance methods that
 * ignore the receiver's own fields and work only on their argument.
 */
package com.mivanix.FeaturesZone.Order.Objects;

import org.json.JSONException;
import org.json.JSONObject;

// An entry of the user's address book
public class ObjAddress {
    /**
     * Static, so one flag is shared by every address in the process.
     */
    public static boolean Is_Editable;
    public String country = "", state = "", city = "", address = "", postalCode = "", phone = "";

    public ObjAddress() {
    }

    public ObjAddress ConvertJSONtoString(JSONObject j) {
        ObjAddress a = new ObjAddress();
        // optString gives "" for an absent key, so a partial object yields blank fields rather
        // than nulls.
        a.country = j.optString("country");
        a.state = j.optString("state");
        a.city = j.optString("city");
        a.address = j.optString("address");
        a.postalCode = j.optString("postalCode");
        a.phone = j.optString("phone");
        return a;
    }

    public JSONObject ConvertStringToJSON(ObjAddress a) {
        JSONObject j = new JSONObject();
        try {
            // A field set to null is left out of the JSON, because put with a null value removes
            // the key.
            j.put("country", a.country).put("state", a.state).put("city", a.city).put("address", a.address)
                    .put("postalCode", a.postalCode).put("phone", a.phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }
}
