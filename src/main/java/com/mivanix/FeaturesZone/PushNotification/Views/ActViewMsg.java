/*
 * Shows one push message as a themed screen. The title goes in the bar as text, and the content
 * goes in a WebView as HTML that is styled with the app font and the language direction.
 */
package com.mivanix.FeaturesZone.PushNotification.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.aftab8.R;

// an html push message (extras "title" and "content")
public class ActViewMsg extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(getBaseContext());
        Pref pref = new Pref(dir.Init());
        setContentView(R.layout.act_view_msg);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        // Saved colours are bare hex, so "#" is prepended; with no saved bar colour, "f5363e"
        // becomes "#f5363e".
        int barTxt = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        TextView icBack = findViewById(R.id.bar_img_back), txtTitle = findViewById(R.id.bar_txt_title);
        icBack.setTypeface(Pref.GetFontAwesome(this));
        txtTitle.setTypeface(Pref.GetFontApp(this));
        icBack.setTextColor(barTxt);
        txtTitle.setTextColor(barTxt);
        // A missing "title" extra leaves the bar title empty.
        txtTitle.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> onBackPressed());
        WebView web = findViewById(R.id.act_view_msg_web);
        // HTMLBuilder.SetFontHtml wraps the raw content with the layout direction, the app font
        // name and the size "15" before it is loaded as UTF-8 HTML with empty base and history
        // URLs.
        web.loadDataWithBaseURL("", HTMLBuilder.SetFontHtml(dir.GetLayoutDirection(), Pref.GetNameFontApp(this),
                getIntent().getStringExtra("content"), "15"), "text/html", "utf-8", "");
    }
}
