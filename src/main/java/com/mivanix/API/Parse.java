/*
 * Turns JSON text from the server into the app's product, post, comment and order objects. Each
 * list method parses an array and maps every element through the matching object's own factory, so
 * field mapping lives in those classes. Malformed JSON reaches the caller as JSONException, except
 * in getProductOne, which returns null.
 */
package com.mivanix.API;

import android.content.Context;

import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Parse {

    // product lists: a bare array or {"products":[...]}
    public static List<ObjProduct> getProduct(Context c, String response) throws JSONException {
        // Trimmed first so leading whitespace can't hide the '{' that picks the wrapped form.
        String t = response.trim();
        JSONArray arr = t.startsWith("{") ? new JSONObject(t).getJSONArray("products") : new JSONArray(t);
        List<ObjProduct> out = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++)
            out.add(ObjProduct.GetProductFromServer(arr.getJSONObject(i)));
        return out;
    }

    // one product in the app's own format (ObjProduct.GetProduct(ObjProduct))
    public static ObjProduct getProductOne(Context c, String productJson) {
        try {
            return ObjProduct.GetProduct(new JSONObject(productJson));
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null on malformed text and must check for it.
            return null;
        }
    }

    public static List<ObjPost> getPost(Context c, String response) throws JSONException {
        JSONArray arr = new JSONArray(response.trim());
        List<ObjPost> out = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++)
            out.add(ObjPost.fromJson(arr.getJSONObject(i)));
        return out;
    }

    public static List<ObjPost> getPostSerach(Context c, String response) throws JSONException {
        // Search results share the plain post-array format, so parsing is delegated.
        return getPost(c, response);
    }

    // comments of one product/post (comments of other posts are skipped)
    public static List<ObjComment> getCommentPost(String response, int postId) throws JSONException {
        JSONArray arr = new JSONArray(response.trim());
        List<ObjComment> out = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            // The default equals postId, so an entry without comment_post_ID is kept: postId 7
            // keeps {"comment_post_ID":7} and an entry lacking the field, but skips
            // {"comment_post_ID":9}.
            if (o.optInt("comment_post_ID", postId) == postId) out.add(ObjComment.fromJson(o));
        }
        return out;
    }

    public static List<ObjOrder_2Remove> getOrder(JSONArray orders) throws JSONException {
        List<ObjOrder_2Remove> out = new ArrayList<>();
        for (int i = 0; i < orders.length(); i++)
            out.add(ObjOrder_2Remove.fromJson(orders.getJSONObject(i)));
        return out;
    }
}
