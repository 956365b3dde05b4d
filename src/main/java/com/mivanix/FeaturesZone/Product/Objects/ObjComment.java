/*
 * Builds a review from one JSON comment object. Only comment_ID is required, so a missing id
 * throws JSONException, while every other field falls back to 0 or an empty string.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import org.json.JSONException;
import org.json.JSONObject;

// A product review (WordPress comment with a rating)
public class ObjComment {
    private int comment_id, comment_post_id, comment_parent;
    private String comment_author, comment_date, comment_content;
    private float rate;
    public String email = "";
    /**
     * fromJson does not fill replay, so it stays empty unless something sets it.
     */
    public String replay = "";

    public static ObjComment fromJson(JSONObject j) throws JSONException {
        ObjComment c = new ObjComment();
        c.comment_id = j.getInt("comment_ID");
        c.comment_post_id = j.optInt("comment_post_ID");
        c.comment_author = j.optString("comment_author");
        c.email = j.optString("comment_author_email");
        c.comment_date = j.optString("comment_date");
        c.comment_content = j.optString("comment_content");
        c.comment_parent = j.optInt("comment_parent");
        // A comment without a rating reads as 0 stars.
        c.rate = (float) j.optDouble("rating", 0);
        return c;
    }

    public int getComment_id() {
        return comment_id;
    }

    public int getComment_post_id() {
        return comment_post_id;
    }

    public int getComment_parent() {
        return comment_parent;
    }

    public String getComment_author() {
        return comment_author;
    }

    public String getComment_date() {
        return comment_date;
    }

    public String getComment_content() {
        return comment_content;
    }

    public float getRate() {
        return rate;
    }
}
