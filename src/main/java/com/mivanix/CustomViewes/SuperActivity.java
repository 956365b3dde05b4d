/*
 * Lets subclasses show and hide one loading dialog per activity.
 */
package com.mivanix.CustomViewes;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.FeaturesZone.MainPage.Views.DialogLoading;

// base screen with a loading dialog
public class SuperActivity extends AppCompatActivity {
    private DialogLoading loading;

    public void showLoading() {
        // Created on first use and reused after that.
        if (loading == null) loading = new DialogLoading(this);
        loading.show();
    }

    public void hideLoading() {
        // Calling this before showLoading does nothing.
        if (loading != null) loading.dismiss();
    }
}
