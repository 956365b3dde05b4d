/*
 * Wraps one main-page element's JSON and reads it into typed objects on demand. Each typed getter
 * parses the stored JSON when called, using opt getters, so missing keys give defaults rather than
 * errors. The caller picks the getter that fits type; nothing here checks that they match. Product
 * filters stay raw JSON until getProductFilter is called.
 */
package com.mivanix.FeaturesZone.PageBuilder;

import com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.ObjPBEButton;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// One element of the main page ("main_page" item); type picks the view the pages build for it:
// banners 1,4,44,6,7,66,77,8; product lists 1001..1009 (1003 = offer); post lists 2001..2004;
// button lists 4001..4004; 50 = Dokan map (added by the pages themselves).
public class PBObject {

    public int type;
    /**
     * Starts as an empty object, so an element built from a type alone returns empty lists and
     * default values from every getter.
     */
    private JSONObject json = new JSONObject();

    public PBObject(int type) {
        this.type = type;
    }

    public PBObject(JSONObject json) {
        // type is 0 when the key is missing.
        this(json.optInt("type"));
        this.json = json;
    }

    public List<Banner> getBanners() {
        List<Banner> lst = new ArrayList<>();
        JSONArray arr = json.optJSONArray("banners");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            // An array entry that is not an object gives null here, and the next line then throws
            // NullPointerException.
            JSONObject o = arr.optJSONObject(i);
            lst.add(new Banner(o.optString("title"), o.optString("pic"), o.optInt("action"), o.optString("value")));
        }
        return lst;
    }

    public ProductList getProductList() {
        ProductList p = new ProductList();
        p.title = json.optString("title");
        p.picture = json.optString("picture");
        p.filter = json.optJSONObject("filter");
        return p;
    }

    public ProductListOffer getProductListOffer() {
        ProductListOffer p = new ProductListOffer();
        p.title = json.optString("title");
        p.pic = json.optString("pic");
        // optLong gives 0 when remianTime is missing.
        p.remianTime = json.optLong("remianTime");
        p.filter = json.optJSONObject("filter");
        return p;
    }

    public PostList getPostList() {
        PostList p = new PostList();
        p.title = json.optString("title");
        p.queryValue = json.optString("queryValue");
        return p;
    }

    public ButtonList getButtonList() {
        ButtonList b = new ButtonList();
        // The element type itself (4001..4004) serves as the button cell type.
        b.cellType = type;
        // When absent, the colours default to a white background and black text.
        b.colorBG = json.optString("colorBG", "#ffffff");
        b.colorTxt = json.optString("colorTxt", "#000000");
        JSONArray arr = json.optJSONArray("items");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            b.lst_items.add(new ObjPBEButton(o.optString("type"), o.optString("title"), o.optString("value"), o.optString("img")));
        }
        return b;
    }

    private static ProductFilter filter(JSONObject filter) {
        try {
            // A null filter becomes "{}" so ProductFilter always gets an object. A JSONException
            // from its constructor falls back to a default ProductFilter.
            return new ProductFilter(filter == null ? "{}" : filter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return new ProductFilter();
        }
    }

    // a banner has the fields of a slide: title, pic, action, value
    public static class Banner extends Obj_Slider {
        public Banner(String title, String pic, int action, String value) {
            super(title, pic, action, value);
        }
    }

    public static class ProductList {
        public String title, picture;
        private JSONObject filter;

        /**
         * Converted on each call, so each call returns a new ProductFilter.
         */
        public ProductFilter getProductFilter() { return filter(filter); }
    }

    public static class ProductListOffer {
        public String title, pic;
        public long remianTime; // seconds
        private JSONObject filter;

        public ProductFilter getProductFilter() { return filter(filter); }
    }

    public static class PostList {
        public String title, queryValue; // queryValue: post category id, "" = all posts
    }

    public static class ButtonList {
        public List<ObjPBEButton> lst_items = new ArrayList<>();
        public int cellType;
        public String colorBG, colorTxt; // "#rrggbb"
    }
}
