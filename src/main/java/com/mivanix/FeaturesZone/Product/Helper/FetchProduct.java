/*
 * Builds the request URL for one page of products from a ProductFilter and reports either the
 * parsed list or the failure through a FetchProductCallback. The filter fields are checked in a
 * fixed order: product ids, then category slug, then tag slug, and otherwise all products. The
 * first field that is set decides the request. Extra attribute filters go along as request
 * parameters, and the callback must be set before fetch is called.
 */
package com.mivanix.FeaturesZone.Product.Helper;

import android.content.Context;
import android.text.TextUtils;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;

import java.util.ArrayList;
import java.util.List;

// Loads one page of products for a ProductFilter; callbacks come on the UI thread
public class FetchProduct {
    private final Context context;
    /**
     * The default filter has no category, tag or ids, sorts newest first and asks for ten products
     * per page.
     */
    private ProductFilter filter = new ProductFilter();
    private FetchProductCallback callback;

    public FetchProduct(Context context) {
        this.context = context;
    }

    public FetchProduct(Context context, ProductFilter filter, FetchProductCallback callback) {
        this.context = context;
        this.filter = filter;
        this.callback = callback;
    }

    public void setProductFilter(ProductFilter filter) {
        this.filter = filter;
    }

    public void setCallback(FetchProductCallback callback) {
        this.callback = callback;
    }

    public void fetch(int page) {
        String url;
        if (filter.pids != null) {
            // An empty id list means no products at all, so an empty result is reported at once
            // without any request.
            if (filter.pids.isEmpty()) {
                callback.onComplete(new ArrayList<>());
                return;
            }
            // Page, count, sort and store are not part of this URL.
            url = LinkMaker.getProductSimilar(context, TextUtils.join(",", filter.pids));
        } else if (!filter.cat_slug.equals(""))
            url = LinkMaker.getProductCatsLINK(context, filter.count, page, filter.cat_slug, filter.sort, filter.store_id);
        else if (!filter.tag_slug.equals(""))
            url = LinkMaker.getProductTagLINK(context, filter.count, page, filter.tag_slug, filter.sort);
        else
            url = LinkMaker.getProductLINK(context, filter.count, page, filter.sort, filter.store_id);
        FetchData fd = new FetchData(context);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                List<ObjProduct> lst;
                try {
                    // A parse failure goes to onError, so each answer ends in exactly one of the
                    // two callbacks.
                    lst = Parse.getProduct(context, result);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onComplete(lst);
            }

            @Override
            public void onError(Exception ex) {
                callback.onError(ex);
            }
        });
        if (filter.filter != null && !filter.filter.equals(""))
            fd.excute(url, LinkMaker.ValuePair_GET_ProductCat(filter.filter));
        else
            fd.excute(url);
    }

    public interface FetchProductCallback {
        void onComplete(List<ObjProduct> products);

        void onError(Exception e);
    }
}
