/*
 * Carries the request settings for a product list and turns them to and from JSON text, so a
 * filter can be passed around as a string and rebuilt. Fields missing from the JSON keep their
 * defaults. pids is written only when it is set, so the difference between null and an empty list
 * survives a round trip.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// What FetchProduct asks for; travels as JSON in Intents and in page-builder elements
public class ProductFilter {
    public String cat_slug = "";
    public String tag_slug = "";
    public String store_id = "";
    public String sort = "orderby=date&order=DESC";
    public int count = 10;
    public String filter = "";
    public List<Integer> pids = null; // null = no id list; an empty list = no product at all

    public ProductFilter() {
    }

    public ProductFilter(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        cat_slug = j.optString("cat_slug", "");
        tag_slug = j.optString("tag_slug", "");
        store_id = j.optString("store_id", "");
        // sort and count fall back to the field defaults; for example, JSON without count gives
        // 10.
        sort = j.optString("sort", sort);
        count = j.optInt("count", count);
        filter = j.optString("filter", "");
        JSONArray a = j.optJSONArray("pids");
        if (a != null) {
            pids = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) pids.add(a.getInt(i));
        }
    }

    public void set_pid(int pid) {
        pids = new ArrayList<>();
        pids.add(pid);
    }

    public void set_pids(List<Integer> ids) {
        // Copies the caller's list, so later changes to it do not alter the filter.
        pids = new ArrayList<>(ids);
    }

    public void set_pids_withProducts(List<ObjProduct> products) {
        pids = new ArrayList<>();
        // An empty product list gives empty pids, which makes FetchProduct return no products.
        for (ObjProduct p : products) pids.add(p.getProductId());
    }

    public String toJson() {
        JSONObject j = new JSONObject();
        try {
            j.put("cat_slug", cat_slug).put("tag_slug", tag_slug).put("store_id", store_id).put("sort", sort)
                    .put("count", count).put("filter", filter);
            if (pids != null) j.put("pids", new JSONArray(pids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
