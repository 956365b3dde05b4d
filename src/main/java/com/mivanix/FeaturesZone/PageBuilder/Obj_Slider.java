/*
 * Holds one slide of a header slider, fixed after construction, and reads the list of slides from
 * the "slider" array of the app-settings JSON. Action and value follow MenuActionManager's codes,
 * and PBObject.Banner reuses this class for banners.
 */
package com.mivanix.FeaturesZone.PageBuilder;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// One slide of a header slider; action/value as the menu actions.
public class Obj_Slider {

    private final String title, pic, value;
    private final int action;

    public Obj_Slider(String title, String pic, int action, String value) {
        this.title = title;
        this.pic = pic;
        this.action = action;
        this.value = value;
    }

    // the "slider" section of the app settings
    public static List<Obj_Slider> GetSlider(Context ctx, String jsonSetting) throws JSONException {
        List<Obj_Slider> lst = new ArrayList<>();
        // Unlike the menu parsers, this method does not catch errors. Bad JSON, a missing "slider"
        // key or an entry that is not an object throws JSONException to the caller.
        JSONArray arr = new JSONObject(jsonSetting).getJSONArray("slider");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            // Missing fields become "" or action 0, and slides keep their JSON order.
            lst.add(new Obj_Slider(o.optString("title"), o.optString("pic"), o.optInt("action"), o.optString("value")));
        }
        return lst;
    }

    public String getTitle() { return title; }

    public String getPic() { return pic; }

    public int getAction() { return action; }

    public String getValue() { return value; }
}
