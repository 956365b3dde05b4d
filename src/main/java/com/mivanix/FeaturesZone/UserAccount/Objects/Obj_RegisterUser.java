/*
 * Wraps one JSON object that always holds "customer" and "meta" sub-objects. Reads look in meta
 * first and then customer, writes go to meta, and PUT_Customer updates only the customer fields
 * that already exist.
 */
package com.mivanix.FeaturesZone.UserAccount.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

// User info {"customer":{...},"meta":{...}}; the meta part doubles as the register/edit form values.
public class Obj_RegisterUser {

    /**
     * Holds the caller's object itself, not a copy, so every change made here is visible to
     * whoever passed it in.
     */
    public JSONObject json;

    public Obj_RegisterUser() {
        this(new JSONObject());
    }

    /**
     * Guarantees both sections exist, which lets the other methods call customer() and Get_Meta()
     * without null checks.
     */
    public Obj_RegisterUser(JSONObject info) {
        json = info;
        try {
            if (json.optJSONObject("customer") == null) json.put("customer", new JSONObject());
            if (json.optJSONObject("meta") == null) json.put("meta", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject customer() { return json.optJSONObject("customer"); }

    public JSONObject Get_Meta() { return json.optJSONObject("meta"); }

    /**
     * All writes through Put go to meta, never to customer.
     */
    public void Put(String key, Object value) {
        try {
            Get_Meta().put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void Remove(String key) {
        Get_Meta().remove(key);
    }

    // a meta value, else a customer (WordPress user) value, else ""
    public String GetString(String key) {
        // When a key is in both sections, the meta value wins.
        if (Get_Meta().has(key)) return Get_Meta().optString(key);
        return customer().optString(key);
    }

    /**
     * Returns the raw value, whatever type it was stored as, or null when "ID" is absent.
     */
    public Object Get_Id() {
        return customer().opt("ID");
    }

    // replaces the customer fields it already has
    public void PUT_Customer(JSONObject values) {
        for (Iterator<String> it = values.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                // isNull is true for a missing key and for a JSON null, so neither kind of key is
                // added or filled here.
                if (!customer().isNull(key)) customer().put(key, values.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies every key into meta, overwriting existing values and adding new ones.
     */
    public void PUT_Meta(JSONObject values) {
        for (Iterator<String> it = values.keys(); it.hasNext(); ) {
            String key = it.next();
            Put(key, values.opt(key));
        }
    }
}
