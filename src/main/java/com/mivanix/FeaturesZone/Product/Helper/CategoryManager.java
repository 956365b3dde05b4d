package com.mivanix.FeaturesZone.Product.Helper;

import android.content.Context;
import android.content.Intent;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;

// Product categories: downloads them into the prefs and looks them up there
public class CategoryManager {
    private final Context context;

    public CategoryManager(Context context) {
        this.context = context;
    }

    // custom categories first, then the shop's product categories
    public ObjProductCategory getCategoryBySlug(String slug) {
        Pref pref = new Pref(context);
        for (String key : new String[]{"pref_custome_cat", "pref_product_cat"}) {
            try {
                for (ObjProductCategory c : ObjProductCategory.initFromJsonArray(pref.GetValue(key, "")))
                    if (c.getSlug().equals(slug)) return c;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // fetches both category lists; each arrival is stored and announced with "update_cat"
    public void load() {
        fetch(LinkMaker.getProductCats(context), "pref_product_cat");
        fetch(LinkMaker.getCustomeProductCats(context), "pref_custome_cat");
    }

    private void fetch(String url, final String key) {
        FetchData fd = new FetchData(context);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    ObjProductCategory.initFromJsonArray(result);
                } catch (Exception e) {
                    return;
                }
                new Pref(context).SetValue(key, result);
                context.sendBroadcast(new Intent("update_cat"));
            }

            @Override
            public void onError(Exception ex) {
            }
        });
        fd.excute(url);
    }
}
