/*
 * Builds a log-in screen coloured from Pref keys with hex fallbacks, then fetches the shop's
 * register form in the background. onCreate takes its Context from MyDirection before it touches
 * Pref or views, because Pref, toasts and string lookups all use that context. FindView wires the
 * fields and links. The form reply may reveal the SMS link, and Login checks the fields before
 * handing them to LoginManager, closing the screen on its callback. onRestart closes the screen
 * when another screen has set the login flag meanwhile.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_SettingSMS;
import com.mivanix.aftab8.R;

import org.json.JSONException;
import org.json.JSONObject;

import im.delight.android.webview.AdvancedWebView;

// Log-in screen: user name + password, forgotten password, sign-up and (if the shop allows it) SMS login.
// The shop's register form is fetched on open and kept in pref_register_frm (its SMS settings).
public class Act_Login extends AppCompatActivity {
    /**
     * The Context returned by MyDirection.Init. Pref, toasts and getString go through it rather
     * than through the activity itself.
     */
    private Context context;
    private Pref pref;
    private MyDirection dir;
    private Typeface TF;
    private EditText edt_user, edt_pass;
    /**
     * Kept as a field so the asynchronous form callback can make the SMS link visible after
     * FindView has found it.
     */
    private TextView txt_sms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this);
        context = dir.Init();
        pref = new Pref(context);
        Window window = getWindow();
        // The status bar colour is set only on API 21 and up, and light status icons only on API
        // 23 and up when App_Setting reports the colour as light. Stored colours are hex without
        // '#', for example the fallback "f53600" becomes "#f53600". A value Color.parseColor
        // cannot read throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && App_Setting.ColorStatusbarIsLight(context))
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_login);
        // Applies the MyDirection layout direction to the whole window, so the bar, fields and
        // links mirror together.
        window.getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        // FindView must run first, because the callback that FetchRegisterForm registers writes to
        // txt_sms, which is null until FindView assigns it.
        FindView();
        FetchRegisterForm();
    }

    private void FindView() {
        // TF must be set here, before the SetInput calls below, which read it.
        TF = Pref.GetFontApp(getBaseContext());
        Typeface FontIcon = Pref.GetFontAwesome(this);
        int barTxt = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.act_login).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        // All four bar views take the bar text colour. The two image ids get the icon font and the
        // two text ids get the app font.
        for (int id : new int[]{R.id.bar_img_back, R.id.bar_txt_back, R.id.bar_img_title, R.id.bar_txt_title}) {
            TextView t = findViewById(id);
            t.setTextColor(barTxt);
            t.setTypeface(id == R.id.bar_img_back || id == R.id.bar_img_title ? FontIcon : TF);
        }
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> finish());

        edt_user = SetInput(R.id.act_login_inp_user, R.id.act_login_edt_user);
        edt_pass = SetInput(R.id.act_login_inp_pass, R.id.act_login_edt_pass);

        CardView cv_login = findViewById(R.id.act_login_cv_login);
        cv_login.setCardBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_BG", "1aac1a")));
        cv_login.setOnClickListener(v -> Login());
        TextView txt_login = findViewById(R.id.act_login_txt_login);
        txt_login.setTypeface(TF, Typeface.BOLD);
        txt_login.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_TEXT", "ffffff")));

        TextView txt_forget = findViewById(R.id.act_login_txt_forget);
        txt_forget.setTypeface(TF);
        txt_forget.setOnClickListener(v -> new Dialog_ForgetPass(this).show());
        TextView txt_register = findViewById(R.id.act_login_txt_register);
        txt_register.setTypeface(TF);
        txt_register.setOnClickListener(v -> startActivity(new Intent(this, Act_CoustomRegister.class)));
        txt_sms = findViewById(R.id.act_login_txt_sms);
        txt_sms.setTypeface(TF);
        txt_sms.setOnClickListener(v -> startActivity(new Intent(this, Act_DisposablePass.class)));
    }

    /**
     * Gives both the TextInputLayout and its EditText the app font and the MyDirection text
     * direction, then returns the EditText so FindView can keep it.
     */
    private EditText SetInput(int layoutId, int editId) {
        TextInputLayout input = findViewById(layoutId);
        input.setTypeface(TF);
        input.setTextDirection(dir.GetTextDirection());
        EditText edt = findViewById(editId);
        edt.setTypeface(TF);
        edt.setTextDirection(dir.GetTextDirection());
        return edt;
    }

    /**
     * Each open of the screen requests the register form and saves it under pref_register_frm for
     * later screens to read.
     */
    private void FetchRegisterForm() {
        FetchData fetchData = new FetchData(this);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    // Parsing only validates the reply. A reply that is not JSON throws before
                    // SetValue, so the previously saved form is left untouched.
                    new JSONObject(result);
                    pref.SetValue("pref_register_frm", result);
                    Obj_SettingSMS sms = new Obj_SettingSMS(result);
                    // All three must hold: the F-sms-login feature is valid, SMS is enabled (1)
                    // and SMS login is on (1). For example enable 1 with sms_login 0 keeps the
                    // link hidden.
                    if (FeatureValidation.isValid("F-sms-login") && sms.GetEnable() == 1 && sms.GetSms_Login() == 1)
                        txt_sms.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception ex) {
                // A failed fetch is only printed. The screen still works, just without the SMS
                // link.
                ex.printStackTrace();
            }
        });
        fetchData.excute(LinkMaker.GetRegister_Form(this));
    }

    private void Login() {
        // The user name is trimmed but the password is not, so spaces inside or around a password
        // are kept. A user name of only spaces counts as empty.
        String user = edt_user.getText().toString().trim(), pass = edt_pass.getText().toString();
        if (user.equals("") || pass.equals("")) {
            ToastAlert.makeText(context, context.getString(R.string.acc_enter_user_pass), Toast.LENGTH_SHORT).show();
            return;
        }
        // A new AdvancedWebView is made for each attempt and handed to LoginManager with the
        // credentials. The callback given here toasts login_succ and closes the screen.
        new LoginManager(this, result -> {
            ToastAlert.makeText(context, context.getString(R.string.login_succ), Toast.LENGTH_SHORT).show();
            finish();
        }).loginWithUserPass(user, pass, new AdvancedWebView(this), true, true, true);
    }

    // back from sign-up or SMS login, which log the user in themselves
    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag defaults to false, so the screen stays open unless the other screen stored
        // true.
        if (pref.GetValue("pref_islogin2", false))
            finish();
    }
}
