/*
 * Reads the SMS options from the register-form response and keeps that response's "register_form"
 * array. The "field" name is then used to look up that form item's title and input type.
 */
package com.mivanix.FeaturesZone.UserAccount.Objects;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

// SMS settings of the register form response: "mr2app_sms":{"enable","sms_login","field"}.
public class Obj_SettingSMS {

    /**
     * Both stay 0 when the response lacks them.
     */
    private int enable, sms_login;
    private String field = "";
    /**
     * Starts as an empty array, so lookups work even when parsing fails.
     */
    private JSONArray form = new JSONArray();

    public Obj_SettingSMS(String registerForm) {
        try {
            JSONObject json = new JSONObject(registerForm);
            // When "mr2app_sms" is missing, this throws before the next lines run, so form stays
            // empty even if the response has "register_form".
            JSONObject sms = json.getJSONObject("mr2app_sms");
            enable = sms.optInt("enable");
            sms_login = sms.optInt("sms_login");
            field = sms.optString("field");
            form = json.optJSONArray("register_form") == null ? form : json.optJSONArray("register_form");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int GetEnable() { return enable; }

    public int GetSms_Login() { return sms_login; }

    public String GetFiald() { return field; }

    /**
     * Finds the first form item whose "name" equals field, and otherwise returns an empty object
     * so callers get "" and plain text.
     */
    private JSONObject fieldItem() {
        for (int i = 0; i < form.length(); i++) {
            JSONObject o = form.optJSONObject(i);
            if (o != null && o.optString("name").equals(field)) return o;
        }
        return new JSONObject();
    }

    public String GetTitleFiald(Activity a) {
        return fieldItem().optString("title");
    }

    public int GetInputFiald() {
        // The item's "validate" word picks the keyboard, so "phone" gives TYPE_CLASS_PHONE and a
        // missing item gives plain text.
        return Obj_Registerform.GetInputType(fieldItem().optString("validate"));
    }
}
