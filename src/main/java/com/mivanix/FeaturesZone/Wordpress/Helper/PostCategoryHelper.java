/*
 * Keeps the blog category list as a raw JSON string in preferences and rebuilds ObjPostCategory
 * objects from it on each read. load() runs asynchronously through FetchData, so getters called
 * before its callback see the earlier cache, or an empty list if nothing was stored yet.
 */
package com.mivanix.FeaturesZone.Wordpress.Helper;

import android.content.Context;
import android.content.Intent;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Blog categories: load() caches base?cats in pref_post_cat and sends "update_blog"; the getters read the cache.
public class PostCategoryHelper {

    private static final String PREF_POST_CAT = "pref_post_cat";
    private final Context context;

    public PostCategoryHelper(Context context) {
        this.context = context;
    }

    public void load() {
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    // The array is parsed only to check it: a reply that is not a JSON array
                    // throws here, so the old cache stays and no broadcast is sent.
                    new JSONArray(result);
                    new Pref(context).SetValue(PREF_POST_CAT, result);
                    context.sendBroadcast(new Intent("update_blog"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
        fetchData.excute(LinkMaker.getCatLINK(context));
    }

    public List<ObjPostCategory> getAllCategory() throws JSONException {
        List<ObjPostCategory> lst = new ArrayList<>();
        JSONArray arr = new JSONArray(new Pref(context).GetValue(PREF_POST_CAT, "[]"));
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            // term_id is required and getInt throws without it; the other keys fall back to "" or
            // 0.
            lst.add(new ObjPostCategory(o.getInt("term_id"), o.optString("name"), o.optInt("parent"),
                    o.optInt("count"), o.optString("description")));
        }
        return lst;
    }

    public List<ObjPostCategory> getCategoryByParent(int id) {
        List<ObjPostCategory> lst = new ArrayList<>();
        try {
            // If the cache cannot be parsed, getAllCategory throws before any match is added, so
            // the result is an empty list.
            for (ObjPostCategory c : getAllCategory())
                if (c.getParent() == id)
                    lst.add(c);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lst;
    }
}
