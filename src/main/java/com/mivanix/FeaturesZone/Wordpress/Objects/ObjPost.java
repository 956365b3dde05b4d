/*
 * Parses one post object into public fields; missing text keys become "", missing numbers 0, and
 * missing or non-array categories and tags leave those lists empty.
 */
package com.mivanix.FeaturesZone.Wordpress.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// A blog post (gpost / gpostcat / search / apost item).
public class ObjPost {

    public int post_id, comment_count;
    public String title, pic, date, author, content, excerpt, link;
    public List<Integer> categories = new ArrayList<>();
    public List<String> tags = new ArrayList<>();

    public static ObjPost fromJson(JSONObject o) throws JSONException {
        ObjPost p = new ObjPost();
        // post_id is the one required key: getInt throws JSONException when it is absent, which
        // fails the whole parse.
        p.post_id = o.getInt("post_id");
        p.title = o.optString("title");
        p.pic = o.optString("pic");
        p.date = o.optString("date");
        p.author = o.optString("author");
        p.content = o.optString("content");
        p.excerpt = o.optString("excerpt");
        p.link = o.optString("link");
        p.comment_count = o.optInt("comment_count");
        JSONArray cats = o.optJSONArray("categories");
        // The null check sits in the loop condition, so an absent array skips the loop.
        for (int i = 0; cats != null && i < cats.length(); i++)
            p.categories.add(cats.getInt(i));
        JSONArray tags = o.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++)
            p.tags.add(tags.getString(i));
        return p;
    }
}
