/*
 * Dialog that renders the given HTML in a WebView, using the app font and the current language's
 * layout direction, with a close text that dismisses it.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.aftab8.R;

// The store's popup message (settings "popup"), shown once per change of its html.
public class Dialog_Popup extends Dialog {

    private final Activity activity;
    private final String html;

    public Dialog_Popup(Activity activity, String html) {
        super(activity);
        this.activity = activity;
        this.html = html;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView because window features must be
        // requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_popup);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Makes the dialog span the screen width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyDirection dir = new MyDirection(activity);
        WebView webView = findViewById(R.id.dlg_popup_webview);
        // HTMLBuilder wraps the HTML with the direction, the app font name and size "15", and the
        // result is loaded with an empty base URL.
        webView.loadDataWithBaseURL("", HTMLBuilder.SetFontHtml(dir.GetLayoutDirection(), Pref.GetNameFontApp(activity), html, "15"),
                "text/html", "utf-8", "");
        TextView close = findViewById(R.id.dlg_popup_txt_close);
        close.setTypeface(Pref.GetFontApp(activity));
        close.setOnClickListener(v -> dismiss());
    }
}
