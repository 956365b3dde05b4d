/*
 * Shows a single image, taken from the intent's "url" extra, in a zoomable view. The status bar
 * gets the same preference-driven color and light-mode flag as the other themed screens.
 */
package com.mivanix.FeaturesZone.PictureGallery.Views;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ZoomableImageView;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

public class Act_ZoomImage extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection mDirection = new MyDirection(getBaseContext());
        // Init is called for its side effects only; its returned Context is not used in this
        // activity.
        mDirection.Init();
        Pref pref = new Pref(getBaseContext());

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App_Setting.ColorStatusbarIsLight(getBaseContext()))
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // Content is set after the window flags and status-bar color are applied.
        setContentView(R.layout.layout_zoom_imageview);
        ZoomableImageView img = findViewById(R.id.imageid);
        img.setVisibility(View.VISIBLE);
        // A missing extras bundle makes getExtras() return null and throw, which hides the image
        // view. Glide load failures happen later and asynchronously, so this catch does not see
        // them.
        try {
            String url= getIntent().getExtras().getString("url");
            Glide.with(this).load(HelperClass.Encode_Url(url)).into(img);
        } catch (Exception ee) {
            img.setVisibility(View.INVISIBLE);
        }
    }
}
