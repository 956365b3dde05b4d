/*
 * Holds one product category and parses the stored category arrays into lists. Only id is required
 * in each element. A missing name, slug or image reads as empty text, and a missing parent or
 * count reads as 0.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// A product category (WooCommerce product_cat term)
public class ObjProductCategory {
    private int id, parent, count;
    private String name = "", slug = "", image = "";

    public ObjProductCategory() {
    }

    public ObjProductCategory(int id, String name, String slug, int parent, String description, String display, String image, int count) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.parent = parent;
        this.image = image;
        this.count = count;
    }

    // the category arrays kept in pref_product_cat / pref_custome_cat
    public static List<ObjProductCategory> initFromJsonArray(String json) throws JSONException {
        List<ObjProductCategory> lst = new ArrayList<>();
        // This throws JSONException on text that is not an array or on an element without an int
        // id, which lets CategoryManager reject a bad answer before storing it.
        JSONArray a = new JSONArray(json);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            lst.add(new ObjProductCategory(o.getInt("id"), o.optString("name"), o.optString("slug"), o.optInt("parent"),
                    o.optString("description"), o.optString("display"), o.optString("image"), o.optInt("count")));
        }
        return lst;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getImage() {
        return image;
    }

    public int getCount() {
        return count;
    }
}
