/*
 * Launch activity that downloads settings and then decides where to go. With the multi-domain
 * feature it first fetches the store list and opens the subdomain picker if none is chosen yet;
 * otherwise it goes on to fetch that store's settings. The settings JSON is stored whole and its
 * scalar top-level values are also stored one by one. It then loads post categories, order times
 * and product categories, and when the categories finish, openFirstPage shows the intro or the
 * home page. Failures replace the spinner with a message and leave the user on this screen.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Intro.Helper.IntroSetting;
import com.mivanix.FeaturesZone.Intro.Views.IntroActivity;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.MultiDomain.Views.Act_SubDomain;
import com.mivanix.FeaturesZone.Order.Helper.OrderTimeSchulding;
import com.mivanix.FeaturesZone.Product.Helper.CategoryManager;
import com.mivanix.FeaturesZone.Wordpress.Helper.PostCategoryHelper;
import com.mivanix.aftab8.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

// Launcher: loads the store list (multi-domain) and the chosen store's settings, then opens the intro or the home page.
public class Act_Splash extends AppCompatActivity {

    /**
     * The locale wrapper from MyDirection is used for fetching, preferences and fonts. Starting
     * activities and IntroSetting use the activity itself.
     */
    private Context context;
    private Pref pref;
    private TextView txtMessage;
    /**
     * Set when the intro starts while this activity stays alive, so onResume treats the next
     * resume as a return from the intro.
     */
    private boolean introShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = new MyDirection(this).Init();
        pref = new Pref(context);
        setContentView(R.layout.act_splash);
        txtMessage = findViewById(R.id.act_splash_txt_message);
        txtMessage.setTypeface(Pref.GetFontApp(context));
        if (FeatureValidation.isValid("F-multi-domain"))
            fetch(LinkMaker.GetLinkSettingMultiDomain(), true);
        else
            fetch(LinkMaker.GetLinkSetting(context), false);
    }

    private void fetch(String url, final boolean mainSite) {
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (mainSite) {
                        // The multi-domain list is kept under its own key so it does not overwrite
                        // the store settings saved below.
                        pref.SetValue("pref_jsonsetting_multidomain", result);
                        // An empty subdomain_url means no store has been chosen yet.
                        if (pref.GetValue("subdomain_url", "").equals("")) {
                            startActivity(new Intent(Act_Splash.this, Act_SubDomain.class));
                            finish();
                        } else
                            fetch(LinkMaker.GetLinkSetting(context), false);
                        return;
                    }
                    pref.SetValue("pref_jsonsetting", result);
                    // Each scalar value becomes its own string preference. For example, a
                    // top-level "calendar": "solar" is stored as calendar = "solar", which
                    // Adp_Order reads. Nested objects and arrays stay only inside
                    // pref_jsonsetting.
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = json.get(key);
                        if (!(value instanceof JSONObject) && !(value instanceof JSONArray))
                            pref.SetValue(key, String.valueOf(value));
                    }
                    // Only CategoryManager's load takes a completion, so only it gates the move to
                    // the next screen.
                    new PostCategoryHelper(context).load();
                    new OrderTimeSchulding(context).load();
                    new CategoryManager(context).load(() -> openFirstPage());
                } catch (Exception e) {
                    showMessage(R.string.error_on_server);
                }
            }

            @Override
            public void onError(Exception ex) {
                showMessage(R.string.no_internet);
            }
        });
        fetchData.excute(url);
    }

    private void openFirstPage() {
        // IsBackToSplash is reset to false before the intro opens, so onResume reads only a value
        // set during this visit to the intro.
        if (new IntroSetting(this).isFirstLunch()) {
            introShown = true;
            pref.SetValue("IsBackToSplash", false);
            startActivity(new Intent(this, IntroActivity.class));
        } else {
            new ActionManager(this).goMainPage();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate has introShown false, so only a resume after the intro
        // has opened gets past this check.
        if (!introShown || isFinishing())
            return;
        // back from the intro: back pressed there leaves the app, "continue" has opened the home page already,
        // "next" past the last slide goes on to the home page
        if (!pref.GetValue("IsBackToSplash", false) && new IntroSetting(this).isFirstLunch())
            new ActionManager(this).goMainPage();
        // The splash finishes on every return from the intro. It opens the home page first only
        // when IsBackToSplash is false and the intro is still unmarked as seen.
        finish();
    }

    private void showMessage(int text) {
        // Hides the progress view so the message takes its place; nothing retries the request.
        findViewById(R.id.act_splash_pview).setVisibility(View.GONE);
        txtMessage.setText(text);
        txtMessage.setVisibility(View.VISIBLE);
    }
}
