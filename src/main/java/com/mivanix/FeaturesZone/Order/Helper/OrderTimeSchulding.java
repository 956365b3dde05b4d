/*
 * Decides whether a product may be ordered now, from selling hours per category. load fetches the
 * hours and caches them in prefs only if the reply parses as a JSON array. checkTimebyCat compares
 * the current HH:mm against the cached rows for one category id. checkTimebyProduct maps the
 * product's category names to ids through the cached category list and needs every matching
 * category to be open.
 */
package com.mivanix.FeaturesZone.Order.Helper;

import android.content.Context;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Selling hours per product category: [{"cat_id","from":"HH:mm","to":"HH:mm"}]; a category not listed is always open
public class OrderTimeSchulding {
    private static final String PREF_TIME = "pref_shop_time";
    private final Context context;

    public OrderTimeSchulding(Context context) {
        this.context = context;
    }

    // the launcher loads the chosen store's hours at each start; until they arrive the cached hours apply
    public void load() {
        FetchData fd = new FetchData(context);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    // Parsing here only validates the reply. A reply that is not a JSON array
                    // throws, and the previous cache stays in place.
                    new JSONArray(result);
                    new Pref(context).SetValue(PREF_TIME, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        });
        fd.excute(LinkMaker.getShopTime(context));
    }

    public boolean checkTimebyCat(int catId) {
        // HH:mm with Locale.US gives zero-padded ASCII digits, so plain string comparison orders
        // the times correctly.
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        boolean listed = false;
        try {
            JSONArray a = new JSONArray(new Pref(context).GetValue(PREF_TIME, "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                if (o.getInt("cat_id") != catId) continue;
                listed = true;
                String from = o.getString("from"), to = o.getString("to");
                // When from <= to, the window is the same day and half-open, [from, to). Otherwise
                // it wraps midnight: from 22:00 to 02:00 is open at 23:30 and at 01:00, but not at
                // 02:00. from equal to to gives an empty window.
                if (from.compareTo(to) <= 0 ? now.compareTo(from) >= 0 && now.compareTo(to) < 0
                        : now.compareTo(from) >= 0 || now.compareTo(to) < 0) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Several rows for one category are alternatives, and any open one returned true above. A
        // listed category with none open is closed; a category never listed counts as open.
        return !listed;
    }

    // the product's categories are names: map them to ids through pref_product_cat
    public boolean checkTimebyProduct(ObjProduct product) {
        try {
            for (ObjProductCategory c : ObjProductCategory.initFromJsonArray(new Pref(context).GetValue("pref_product_cat", "[]")))
                if (product.getCategoriesList().contains(c.getName()) && !checkTimebyCat(c.getId())) return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
