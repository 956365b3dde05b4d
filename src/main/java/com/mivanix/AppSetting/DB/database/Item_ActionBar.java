/*
 * Reads the action_bar section of the settings into item objects. The public constructor keeps the
 * section, and MenuRight, MenuLeft and MenuCenter turn one side's array into items through the
 * private constructor.
 */
package com.mivanix.AppSetting.DB.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// action-bar items of the settings: "action_bar": {"right":[item],"left":[item],"center":[item]}
public class Item_ActionBar {
    public String type = "";    // button (value = hex code point of the icon font), text, image (value = url)
    public String value = "";
    public JSONObject action;   // {"type":"open_basket|open_right_menu|open_left_menu|open_product_search"} or null

    private JSONObject bar;

    public Item_ActionBar(String settingJson) {
        try {
            // Malformed JSON or a missing action_bar leaves bar null, and every side list then
            // comes back empty.
            bar = new JSONObject(settingJson).optJSONObject("action_bar");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Item instances have no bar, so their own side lists are always empty; a missing type or
     * value reads as an empty string.
     */
    private Item_ActionBar(JSONObject item) {
        type = item.optString("type");
        value = item.optString("value");
        action = item.optJSONObject("action");
    }

    private List<Item_ActionBar> side(String name) {
        List<Item_ActionBar> out = new ArrayList<>();
        JSONArray a = bar == null ? null : bar.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            // Array entries that aren't objects are skipped.
            if (o != null) out.add(new Item_ActionBar(o));
        }
        return out;
    }

    public List<Item_ActionBar> MenuRight() {
        return side("right");
    }

    public List<Item_ActionBar> MenuLeft() {
        return side("left");
    }

    public List<Item_ActionBar> MenuCenter() {
        return side("center");
    }
}
