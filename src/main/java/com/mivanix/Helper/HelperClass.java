/*
 * Static helpers for URL encoding, amount formatting through ObjProduct and hiding the soft
 * keyboard.
 */
package com.mivanix.Helper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

public class HelperClass {

    // percent-encodes spaces and non-ASCII (e.g. Persian file names); keeps scheme, host, '/', query and existing %xx
    public static String Encode_Url(String url) {
        // Characters in the second argument are left as they are, so "a b.jpg" becomes "a%20b.jpg"
        // while ":" and "/" stay.
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=%");
    }

    public static String getFormatedAmount(double value, Context context) {
        return ObjProduct.getFormatedAmount(value, context);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so the call still has a view to read a window
        // token from.
        if (view == null)
            view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
