/*
 * Opens the target of an advert banner by its type, through a new ActionManager on each call.
 * Product and post values are parsed as integer ids, a category value becomes a category-slug
 * filter, and a link opens in the in-app web view. Any other type, including "", does nothing.
 */
package com.mivanix.FeaturesZone.Product.AD;

import android.content.Context;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;

// opens what an advert banner points at: a product (id), a category's products (slug), a post (id) or a link
public class AdBannerActionManager {
    private final Context context;

    public AdBannerActionManager(Context context) {
        this.context = context;
    }

    public void action(AD_Banner banner) {
        ActionManager am = new ActionManager(context);
        switch (banner.getType()) {
            case "product":
                // A value that is not numeric throws NumberFormatException from parseInt, and it
                // is not caught here.
                am.goProductPageWithPID(Integer.parseInt(banner.getValue()));
                break;
            case "category":
                ProductFilter filter = new ProductFilter();
                filter.cat_slug = banner.getValue();
                am.goProductList(filter);
                break;
            case "post":
                // Parsed the same way as a product id.
                am.goPostPageWithID(Integer.parseInt(banner.getValue()));
                break;
            case "link":
                am.goWebViewWithUrl(banner.getValue());
                break;
        }
    }
}
