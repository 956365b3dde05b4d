/*
 * Turns the server's register-form items into field objects sorted by their "order". Static
 * helpers then give the field's choice values as strings, check e-mail and phone text, map a
 * "validate" word to an Android input type, and derive a fallback e-mail suffix from the site URL.
 */
package com.mivanix.FeaturesZone.UserAccount.Objects;

import android.net.Uri;
import android.text.InputType;
import android.util.Patterns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// One field of the register / edit-profile form (mr2app/get_register_form "register_form" items).
public class Obj_Registerform {

    /**
     * Flags such as required, active and the display settings are kept as the raw strings the
     * server sent.
     */
    private String title, name, def, required, active, dis_register, dis_edit, type, validate;
    private int order;
    private JSONArray values;

    /**
     * A missing key becomes "" or 0, but a non-object item makes getJSONObject throw out of this
     * method.
     */
    public static List<Obj_Registerform> Get_RegisterForm(JSONArray arr) throws JSONException {
        List<Obj_Registerform> lst = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Obj_Registerform f = new Obj_Registerform();
            f.title = o.optString("title");
            f.name = o.optString("name");
            f.def = o.optString("default");
            f.required = o.optString("required");
            f.active = o.optString("active");
            f.dis_register = o.optString("display_register");
            f.dis_edit = o.optString("display_edit");
            f.order = o.optInt("order");
            f.type = o.optString("type");
            f.validate = o.optString("validate");
            // Never null, so GetValues can be read without a check.
            f.values = o.optJSONArray("values") == null ? new JSONArray() : o.optJSONArray("values");
            lst.add(f);
        }
        // The sort is stable, so items with equal order keep their server sequence; orders 3, 1, 1
        // come out as the two 1s in their original order, then 3.
        Collections.sort(lst, (a, b) -> Integer.compare(a.order, b.order));
        return lst;
    }

    /**
     * Non-string items are converted to text, so [1,"a"] gives ["1","a"].
     */
    public static List<String> GetValueList(JSONArray values) {
        List<String> lst = new ArrayList<>();
        for (int i = 0; i < values.length(); i++)
            lst.add(values.optString(i));
        return lst;
    }

    public static boolean EmailValidator(String s) {
        // Trims first and then requires the whole text to match the platform's pattern.
        return Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }

    public static boolean PhoneValidator(String s) {
        return Patterns.PHONE.matcher(s.trim()).matches();
    }

    public static int GetInputType(String validate) {
        // The word is trimmed first, so " phone " still gives the phone keyboard; any unknown or
        // empty word falls back to plain text.
        switch (validate.trim()) {
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    // "@<site host>": user_login + this is the address of a user who gives no e-mail
    public static String Convert_UrlToEmail(String baseUrl) {
        return "@" + Uri.parse(baseUrl).getHost();
    }

    public String GetTitle() { return title; }

    public String GetName() { return name; }

    public String GetDefault() { return def; }

    public String GetRequired() { return required; }

    public String GetActive() { return active; }

    public String GetDis_Register() { return dis_register; }

    public String GetDis_Edit() { return dis_edit; }

    public String GetType() { return type; }

    public String GetValidate() { return validate; }

    public JSONArray GetValues() { return values; }
}
