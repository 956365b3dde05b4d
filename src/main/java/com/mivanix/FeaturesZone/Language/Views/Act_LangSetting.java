/*
 * Lists the available languages and applies the one the user taps. onCreate sets the layout, takes
 * a context from MyDirection.Init and uses it for Pref, the fonts, the title string and the
 * adapter. It then colors the status bar and sets the window's layout direction from MyDirection.
 * After that it binds the views, colors the action bar, fills the list and attaches the back
 * listeners. A tapped row's tag supplies the ObjLanguage, which LangSetting stores before
 * ActionManager restarts the app.
 */
package com.mivanix.FeaturesZone.Language.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Adaptors.AdpLanguageList;
import com.mivanix.FeaturesZone.Language.Helper.LangSetting;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Language.Objects.ObjLanguage;
import com.mivanix.aftab8.R;

import java.util.List;

public class Act_LangSetting extends AppCompatActivity {

    private TextView ico_back, txt_back, txt_title, ico_title;
    private Context context;
    private Pref pref;
    private RecyclerView listLang;
    private RelativeLayout Rl_Bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lang_setting);

        MyDirection myDirection=new MyDirection(this);
        // Every later use of context gets the one returned by Init, not the activity itself.
        context=myDirection.Init();
        pref = new Pref(context);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= 23 && App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // Applied to the decor view after setContentView, so the whole window follows the
        // direction MyDirection reports.
        window.getDecorView().setLayoutDirection(myDirection.GetLayoutDirection());

        FindView();
        SetSetting();
        fillList();
        Listener();
    }

    private void Listener() {
        // The back icon and the back text both route to the normal back handling.
        ico_back.setOnClickListener(view -> onBackPressed());
        txt_back.setOnClickListener(view -> onBackPressed());
    }

    private void SetSetting() {
        // All four bar texts share the COLOR_GENERAL_ACTIONBAR_TXT key, defaulting to white, while
        // the bar background uses its own key.
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        txt_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        ico_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));

            Rl_Bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG","f5363e")));

    }

    private void FindView() {
        Typeface font_app = Pref.GetFontApp(context);
        Typeface font_icon = Pref.GetFontAwesome(this);
        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(font_icon);
        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(font_app);
        txt_title = findViewById(R.id.bar_txt_title);
        txt_title.setText(String.format("%s", context.getResources().getString(R.string.select_lang)));
        txt_title.setTypeface(font_app);
        ico_title = findViewById(R.id.bar_img_title);
        ico_title.setTypeface(font_icon);
        Rl_Bar = findViewById(R.id.bar);
        listLang=findViewById(R.id.listLang);
    }

    private void fillList(){
        LangSetting langSetting=new LangSetting(Act_LangSetting.this);
        List<ObjLanguage> langList=langSetting.getLangList();
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        // onClickLangList is a field set when the activity is constructed, so it is already
        // non-null when the adapter receives it here.
        AdpLanguageList adpLanguageList=new AdpLanguageList(langList,context,onClickLangList);
        listLang.setLayoutManager(layoutManager);
        listLang.setAdapter(adpLanguageList);

    }
    private final View.OnClickListener onClickLangList = view -> {
        // The tapped view's tag is cast to ObjLanguage, so every clickable row the adapter creates
        // must carry its language as the tag.
        ObjLanguage objLanguage=(ObjLanguage)view.getTag();
        setLanguage(objLanguage);

    };

    private void setLanguage(ObjLanguage objLanguage){
        LangSetting langSetting=new LangSetting(Act_LangSetting.this);
        // The choice is saved through LangSetting before restartApp runs, so the restart happens
        // only after the new language is stored.
        langSetting.setLanguage(objLanguage);
        // restart app
        ActionManager actionManager = new ActionManager(Act_LangSetting.this);
        actionManager.restartApp();

    }
}
