package com.mivanix.FeaturesZone.WebBrowser.Helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

// Opens a link in a custom tab when a browser offers them, else hands it to the fallback.
public class CustomTabActivityHelper {

    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // If no installed service answers the custom-tabs connection action, the link goes to the
        // fallback. With a null fallback nothing opens.
        if (activity.getPackageManager().queryIntentServices(service, 0).isEmpty()) {
            if (fallback != null)
                fallback.openUri(activity, uri);
        } else
            customTabsIntent.launchUrl(activity, uri);
    }
}
