/*
 * Keeps the shop's category lists in the preferences and finds categories there by slug. load
 * starts two downloads at once, and each answer that parses as a category array is saved under its
 * own key and announced with an update_cat broadcast. A shared counter runs the caller's callback
 * once both requests have finished, whether they succeeded or failed. getCategoryBySlug only reads
 * what earlier loads stored.
 */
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
                // A key that was never saved, or that holds bad JSON, throws here; the catch lets
                // the loop go on to the next key.
                for (ObjProductCategory c : ObjProductCategory.initFromJsonArray(pref.GetValue(key, "")))
                    if (c.getSlug().equals(slug)) return c;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // fetches both category lists; each arrival is stored and announced with "update_cat";
    // done (may be null) runs once both have answered
    public void load(final Runnable done) {
        // The one-element array lets the lambda change the count: it goes from 2 to 1 after the
        // first reply and from 1 to 0 after the second, and only then does done run.
        final int[] left = {2};
        Runnable answered = () -> {
            if (--left[0] == 0 && done != null) done.run();
        };
        fetch(LinkMaker.getProductCats(context), "pref_product_cat", answered);
        fetch(LinkMaker.getCustomeProductCats(context), "pref_custome_cat", answered);
    }

    private void fetch(String url, final String key, final Runnable answered) {
        FetchData fd = new FetchData(context);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    // Parsing first means an answer that is not a category array throws before it
                    // is stored or broadcast, though the counter still advances.
                    ObjProductCategory.initFromJsonArray(result);
                    new Pref(context).SetValue(key, result);
                    context.sendBroadcast(new Intent("update_cat"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                answered.run();
            }

            @Override
            public void onError(Exception ex) {
                answered.run();
            }
        });
        fd.excute(url);
    }
}
