package com.mivanix.FeaturesZone.PageBuilder;

import android.content.Context;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.aftab8.R;

// Helpers of the main page: image fallback and the names of the product sort orders.
public class ObjMainPage {

    // a missing picture ("" or "false") becomes the store's default product image
    public static String Convert_pic(Context ctx, String pic) {
        // The value is trimmed before the checks, so "  false " also falls back. When the default
        // setting is unset, the result is "".
        if (pic == null || pic.trim().equals("") || pic.trim().equals("false"))
            return new App_Setting(ctx).GetValue("default_product_images", "");
        return pic.trim();
    }

    public static String GetNameSort(Context ctx, String sort) {
        // sort must be non-null and match one of these strings exactly, parameter order included.
        // Anything else gives "".
        switch (sort) {
            case "orderby=popularity&order=DESC":
                return ctx.getString(R.string.pb_sort_popular);
            case "orderby=date&order=DESC":
                return ctx.getString(R.string.newest);
            case "orderby=price&order=DESC":
                return ctx.getString(R.string.pb_sort_price_desc);
            case "orderby=price&order=ASC":
                return ctx.getString(R.string.pb_sort_price_asc);
            case "orderby=selling&order=DESC":
                return ctx.getString(R.string.best_selling);
            default:
                return "";
        }
    }
}
