/*
 * Builds a flat customer object from the saved login JSON, taking user-account fields from
 * "customer" and name, phone and address from the billing keys of "meta". It can also write the
 * editable fields back as a meta-style JSON object. Derived values are the display name, the
 * stored Google avatar URL and a Gravatar URL hashed from the e-mail.
 */
package com.mivanix.FeaturesZone.UserAccount.Objects;

import android.content.Context;

import com.mivanix.AppSetting.pref.Pref;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

// The logged-in user, read from pref_infologin2 ({"customer":{...},"meta":{...}}).
public class ObjCustomer {

    /**
     * Stays 0 when neither "ID" nor "id" is present.
     */
    public int Id;
    public String First_Name = "", Last_Name = "", Phone = "", Address = "", City = "", State = "", Postcode = "";
    /**
     * Readable only through getters; GetCustomer(ObjCustomer) does not write these back.
     */
    private String Username = "", Email = "", Display_Name = "";

    /**
     * Invalid JSON, or a missing section, leaves the defaults (empty strings and Id 0) in place
     * rather than failing.
     */
    public static ObjCustomer GetCustomer(String infoLogin) {
        ObjCustomer c = new ObjCustomer();
        try {
            JSONObject json = new JSONObject(infoLogin);
            JSONObject customer = json.optJSONObject("customer");
            JSONObject meta = json.optJSONObject("meta");
            if (customer != null) {
                // Prefers "ID" and falls back to "id"; for example, {"id":7} gives 7.
                c.Id = customer.optInt("ID", customer.optInt("id"));
                c.Username = customer.optString("user_login");
                c.Email = customer.optString("user_email");
                c.Display_Name = customer.optString("display_name");
            }
            if (meta != null) {
                c.First_Name = meta.optString("first_name");
                c.Last_Name = meta.optString("last_name");
                c.Phone = meta.optString("billing_phone");
                c.Address = meta.optString("billing_address_1");
                c.City = meta.optString("billing_city");
                c.State = meta.optString("billing_state");
                c.Postcode = meta.optString("billing_postcode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return c;
    }

    // meta-style keys, merged into pref_infologin2 after a profile edit
    public static JSONObject GetCustomer(ObjCustomer c) {
        JSONObject json = new JSONObject();
        try {
            json.put("first_name", c.First_Name);
            json.put("last_name", c.Last_Name);
            json.put("billing_first_name", c.First_Name);
            json.put("billing_last_name", c.Last_Name);
            json.put("billing_phone", c.Phone);
            json.put("billing_address_1", c.Address);
            json.put("billing_city", c.City);
            json.put("billing_state", c.State);
            json.put("billing_postcode", c.Postcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int GetId() { return Id; }

    public String GetUsername() { return Username; }

    /**
     * Falls back to display_name only when both names are empty after trimming; for example, First
     * "Ann" and Last "" give "Ann".
     */
    public String GetFullName() {
        String name = (First_Name + " " + Last_Name).trim();
        return name.equals("") ? Display_Name : name;
    }

    public String GetFirst_Name() { return First_Name; }

    public String GetLast_Name() { return Last_Name; }

    public String GetPhone() { return Phone; }

    public String GetPostcode() { return Postcode; }

    public String GetAddress() { return Address; }

    public String GetCity() { return City; }

    public String GetState() { return State; }

    // photo URL of the Google account, saved by the Google sign-in
    public String GetAvatarGoogle(Context c) {
        return new Pref(c).GetValue("pref_avatar_google", "");
    }

    /**
     * Gravatar expects the MD5 of the trimmed, lower-cased e-mail as lowercase hex, two digits per
     * byte, which makes 32 characters.
     */
    public String GetAvatarGravatar() {
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(Email.trim().toLowerCase().getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "https://www.gravatar.com/avatar/" + hex;
    }
}
