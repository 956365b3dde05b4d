/*
 * Shows an about screen: it colours the status bar from saved preferences, then builds an HTML
 * page from the text passed in the launching intent plus the app's version name and code, and
 * loads it into a web view. onCreate must run setContentView, findView and prepare in that order,
 * because prepare writes into the web view that findView looks up.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.aftab8.R;

import im.delight.android.webview.AdvancedWebView;

public class Act_About extends AppCompatActivity {

    /**
     * Intent extra key for the about text; prepare reads it through getIntent().getExtras(), so
     * the launching intent must carry extras.
     */
    public static final String EXTERA_ABOUT_TEXT = "about-text";
    private AdvancedWebView WebView;
    private Context context;
    private MyDirection dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(getBaseContext());
        context = dir.Init();
        Pref pref = new Pref(context);
        final Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The preference holds the hex colour without a leading '#', so one is prepended;
            // Color.parseColor throws IllegalArgumentException if the stored value is malformed.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23+ a light status bar colour switches the bar to dark icons so they stay
                // readable.
                boolean isLight = App_Setting.ColorStatusbarIsLight(getBaseContext());
                if (isLight)
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.act_about_app);
        findView();
        prepare();
    }

    private void findView() {
        WebView = findViewById(R.id.act_about_app_WebView);
    }

    private void prepare() {
        String aboutText = getIntent().getExtras().getString(EXTERA_ABOUT_TEXT);
        aboutText = "<p style=\"width:100%;text-align:center;\">" + aboutText + "</p> <HR>";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            // The version name sits in a dir=ltr span so it keeps left-to-right order inside a
            // right-to-left layout.
            String close = "<p style=\"width:100%;text-align:center;\">" + getResources().getString(R.string.ver_) + "<span dir=ltr> " + version + "</span>" + "<BR>" + getResources().getString(R.string.app_ver) + " " + verCode+ "</p>";
            aboutText = aboutText + close;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String text_About = HTMLBuilder.SetFontHtml(dir.GetLayoutDirection(), Pref.GetNameFontApp(getBaseContext()), aboutText, "15");

        // The HTML is loaded as data with an empty base URL, so nothing is fetched from the
        // network.
        WebView.loadDataWithBaseURL("", text_About, "text/html", "utf-8", "");
    }
}
