/*
 * Turns the review list JSON into comment objects with public fields, reading each key with opt*
 * so a missing key gives an empty string or a rating of 0.
 */
package com.mivanix.FeaturesZone.Dokan.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// A store review (mr2app/GetStoreReview item).
public class ObjVendorComment {

    public String author, title, content, date, avatar;
    public float rating;

    public static List<ObjVendorComment> GetList(String response) {
        List<ObjVendorComment> lst = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ObjVendorComment c = new ObjVendorComment();
                c.author = o.optString("author");
                c.rating = (float) o.optDouble("rating", 0);
                c.title = o.optString("title");
                c.content = o.optString("content");
                c.date = o.optString("date");
                c.avatar = o.optString("avatar");
                lst.add(c);
            }
        } catch (Exception e) {
            // A parse error ends the loop; the reviews read so far are returned, so an invalid
            // response gives an empty list.
            e.printStackTrace();
        }
        return lst;
    }
}
