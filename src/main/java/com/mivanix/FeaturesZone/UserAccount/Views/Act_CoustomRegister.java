/*
 * Builds a customer registration screen from a JSON form description, which is fetched from the
 * server when the "F-register" feature is valid and taken from an embedded default otherwise. Each
 * field becomes a single-line box, a multi-line box or a tap-to-pick row in lnmain, and every
 * widget writes its current value into the shared Obj_MetaUser store under the field's name.
 * Pressing the register button checks those stored values against each field's required and
 * validate settings and the terms checkbox, may run an SMS verification dialog, and then posts the
 * whole store to the server. When the response reports success, the screen logs in with the
 * submitted user_login and user_pass and, if affiliate codes are enabled, creates an agent code
 * before closing. Map fields go through a location permission request and a map activity, whose
 * result is stored both as coordinates and as a "lat , lng" string.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.DB.database_states.SQLsource_State;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.CityState.CityStateView;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Helper.AgentCode;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_RegisterUser;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_Registerform;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_SettingSMS;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;
import com.rey.material.widget.CheckBox;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps form state in fields because the fetch callbacks, dialogs, permission results and activity
 * results all run later and need it. onCreate must call FindView before Listener and PrePare,
 * because both use the views it looks up.
 */
public class Act_CoustomRegister extends SuperActivity {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results for any
     * other request code go to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private Context context;
    /**
     * Supplies the layout and text direction applied to every view built here; the context that
     * its Init returns is used for toasts and settings.
     */
    private MyDirection dir = null;
    private Typeface TF;
    private LinearLayout lnmain;
    private SubmitButton btn_register;
    /**
     * States read from the local database in PrePare and offered by the billing_state picker
     * dialog.
     */
    private List<State> lst_states = new ArrayList<State>();
    private Pref pref;
    private ScrollView scroll;
    /**
     * Parsed form fields in server order. buildRegisterForm fills the list and the register click
     * walks it again for validation, so both steps see the same fields; it stays empty when the
     * form cannot be built.
     */
    private List<Obj_Registerform> lst_frm = new ArrayList<>();
    /**
     * Stays null when the form JSON fails to parse, which is why the register click checks for
     * null before reading GetEnable.
     */
    private Obj_SettingSMS settingsms;
    /**
     * Shared store from field name to value. Every widget's listener overwrites its own entry, and
     * Get_Meta on it becomes the request body in doRegister and the source of the login
     * credentials afterwards.
     */
    private final Obj_RegisterUser Obj_MetaUser = new Obj_RegisterUser();
    /**
     * Last coordinates per map field name; an entry holds null until the map activity returns a
     * result for that field.
     */
    private final HashMap<String, LatLng> HLatLng = new HashMap<>();
    private LinearLayout lnAcceptTerms;
    private TextView txtAcceptTerms;
    private CheckBox chkAcceptTerms;
    CityStateView cview = null;
    /**
     * Set only when the terms row is enabled in the settings; opened in the web view when the
     * terms text is tapped.
     */
    private String termsURL;
    /**
     * The map field whose tap started the permission request, kept here because
     * onRequestPermissionsResult receives no item to work with.
     */
    private Obj_Registerform obj_map_selected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context comes from dir.Init and is used for toasts and App_Setting, while pref reads
        // from the base context.
        dir = new MyDirection(getBaseContext());
        context = dir.Init();
        pref = new Pref(getBaseContext());
        {
            // Colours the status bar from the stored value on Lollipop and above; on Marshmallow
            // and above a light colour also switches the status bar to dark icons.
            Window window = this.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Stored colours hold hex digits without a leading '#', so one is prepended before
                // parseColor; the literal is the fallback when no value is saved.
                window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (App_Setting.ColorStatusbarIsLight(context)) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        }
        setContentView(R.layout.act_coustomregister);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());

        // FindView must run first. With the embedded form, PrePare builds the rows synchronously
        // before SetSetting runs; with the fetched form they are added later, when the fetch
        // callback fires.
        FindView();
        Listener();
        PrePare();
        SetSetting();
    }

    private void SetSetting() {
        RelativeLayout rllmain = findViewById(R.id.coustomregister_rlmain);
        rllmain.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        // The register button receives the same stored colour for both of its background
        // arguments, with yellow and a fill style as the remaining arguments.
        btn_register.setFontColors(TF, Color.parseColor("#" + pref.GetValue("COLOR_REGISTERBUTTON_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_REGISTERBUTTON_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_REGISTERBUTTON_BG", "1aac1a")),
                Color.YELLOW, Paint.Style.FILL);

        lnmain.setLayoutDirection(dir.GetLayoutDirection());
        lnmain.setTextDirection(dir.GetTextDirection());

        App_Setting setting = new App_Setting(context);
        // The terms row is shown only when register_rules.enable is true (true by default), and
        // its link and label come from the same settings group with empty defaults. It is only
        // ever made visible here, so when it is disabled its visibility is whatever the layout
        // gives it.
        boolean showTerms = setting.getPrimaryBoolean("register_rules", "enable", true);
        if (showTerms) {
            lnAcceptTerms.setVisibility(View.VISIBLE);

            termsURL = setting.getPrimaryString("register_rules", "link", "");
            txtAcceptTerms.setText(setting.getPrimaryString("register_rules", "btn_text", ""));
        }
    }

    private void PrePare() {
        // Loads every state up front (empty filter) so the state dialog can open without a
        // database query; the source is closed right after reading.
        SQLsource_State st = new SQLsource_State(getBaseContext());
        st.open();
        this.lst_states = st.GetState2("");
        st.close();
        // The loading view stays up until buildRegisterForm or the fetch error callback hides it.
        showLoading();
        // Feature switch: when "F-register" is valid the form comes from the server; otherwise the
        // embedded JSON below is used without any network call.
        if (FeatureValidation.isValid("F-register")) {
            String url = LinkMaker.GetRegister_Form(this);
            FetchData fetchData = new FetchData(this);
            fetchData.setCallBack(new FetchData.onComplete() {
                @Override
                public void onDone(String data) {
                    buildRegisterForm(data);
                }

                @Override
                public void onError(Exception ex) {
                    hideLoading();
                    // On a fetch failure no rows are built and lst_frm stays empty, so the
                    // register click has no fields to validate.
                    ToastAlert.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            });
            fetchData.excute(url);
        } else {
            //local config
            String jsonData = "{\"register_form\": [    {    \"title\": \"نام کاربری\",    \"name\": \"user_login\",    \"default\": \"\",    \"required\": \"1\",    \"active\": \"1\",    \"display_register\": \"1\",    \"display_edit\": \"0\",    \"order\": 1,    \"values\": [],    \"type\": \"text\",    \"validate\": \"general\"    },    {    \"title\": \"ایمیل\",    \"name\": \"user_email\",    \"default\": \"\",    \"required\": \"1\",    \"active\": \"1\",    \"display_register\": \"1\",    \"display_edit\": \"1\",    \"order\": 3,    \"values\": [],    \"type\": \"text\",    \"validate\": \"email\"    },    {    \"title\": \"رمز عبور\",    \"name\": \"user_pass\",    \"default\": \"\",    \"required\": \"1\",    \"active\": \"1\",    \"display_register\": \"1\",    \"display_edit\": \"1\",    \"order\": 4,    \"values\": [],    \"type\": \"text\",    \"validate\": \"password\"    },    {    \"title\": \"Site address\",    \"name\": \"user_url\",    \"default\": \"\",    \"required\": \"\",    \"active\": \"\",    \"display_register\": \"\",    \"display_edit\": \"\",    \"order\": 5,    \"values\": [],    \"type\": \"\",    \"validate\": \"general\"    },    {    \"title\": \"Display name\",    \"name\": \"display_name\",    \"default\": \"\",    \"required\": \"\",    \"active\": \"\",    \"display_register\": \"\",    \"display_edit\": \"\",    \"order\": 6,    \"values\": [],    \"type\": \"\",    \"validate\": \"general\"    },    {    \"title\": \"نام\",    \"name\": \"first_name\",    \"default\": \"\",    \"required\": \"0\",    \"active\": \"1\",    \"display_register\": \"1\",    \"display_edit\": \"1\",    \"order\": 7,    \"values\": [],    \"type\": \"text\",    \"validate\": \"general\"    },    {    \"title\": \"نام خانوادگی\",    \"name\": \"last_name\",    \"default\": \"\",    \"required\": \"0\",    \"active\": \"1\",    \"display_register\": \"1\",    \"display_edit\": \"1\",    \"order\": 8,    \"values\": [],    \"type\": \"text\",    \"validate\": \"general\"    },    {    \"title\": \"Description\",    \"name\": \"description\",    \"default\": \"\",    \"required\": \"\",    \"active\": \"\",    \"display_register\": \"\",    \"display_edit\": \"\",    \"order\": 9,    \"values\": [],    \"type\": \"\",    \"validate\": \"general\"    },    {    \"title\": \"Company\",    \"name\": \"billing_company\",    \"default\": \"\",    \"required\": \"\",    \"active\": \"\",    \"display_register\": \"\",    \"display_edit\": \"\",    \"order\": 11,    \"values\": [],    \"type\": \"\",    \"validate\": \"general\"    },    {    \"title\": \"آدرس\",    \"name\": \"billing_address_1\",    \"default\": \"\",    \"required\": \"0\",    \"active\": \"1\",    \"display_register\": \"1\",    \"display_edit\": \"1\",    \"order\": 12,    \"values\": [],    \"type\": \"text\",    \"validate\": \"general\"    },    {    \"title\": \"Address 2\",    \"name\": \"billing_address_2\",    \"default\": \"\",    \"required\": \"\",    \"active\": \"\",    \"display_register\": \"\",    \"display_edit\": \"\",    \"order\": 13,    \"values\": [],    \"type\": \"\",    \"validate\": \"general\"    },    {    \"title\": \"شهر\",    \"name\": \"billing_city\",    \"default\": \"\",    \"required\": \"0\",    \"active\": \"1\",    \"display_register\": \"1\",    \"display_edit\": \"1\",    \"order\": 14,    \"values\": [],    \"type\": \"text\",    \"validate\": \"general\"    },    {    \"title\": \"استان\",    \"name\": \"billing_state\",    \"default\": \"\",    \"required\": \"0\",    \"active\": \"1\",    \"display_register\": \"1\",    \"display_edit\": \"1\",    \"order\": 15,    \"values\": [],    \"type\": \"text\",    \"validate\": \"general\"    },    {    \"title\": \"کدپستی\",    \"name\": \"billing_postcode\",    \"default\": \"\",    \"required\": \"0\",    \"active\": \"1\",    \"display_register\": \"1\",    \"display_edit\": \"1\",    \"order\": 16,    \"values\": [],    \"type\": \"text\",    \"validate\": \"number\"    }],    \"mr2app_sms\": {        \"enable\": 0,        \"sms_login\": 0,        \"field\": \"user_login\"    }}";
            buildRegisterForm(jsonData);
        }
    }

    private void buildRegisterForm(String jsondata) {
        // Hidden first so the loading view clears even when the JSON below fails to parse.
        hideLoading();
        JSONObject objson;
        try {
            objson = new JSONObject(jsondata);
            // settingsms is assigned after the list, so if register_form cannot be read,
            // settingsms keeps its earlier value, null on the first build.
            lst_frm = Obj_Registerform.Get_RegisterForm(objson.getJSONArray("register_form"));
            settingsms = new Obj_SettingSMS(jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastAlert.makeText(context, getResources().getString(R.string.issue_happened) + "\n" +
                            getResources().getString(R.string.error_on_server),
                    Toast.LENGTH_SHORT).show();
        }
        // Dispatches by field name first, then by type. For example, billing_country with an empty
        // default stores "IR" and gets no row, billing_state always gets a picker row whatever its
        // type, and a user_email that is not shown on registration is stored as "-1" and skipped.
        for (final Obj_Registerform item : lst_frm) {
            try {
                // billing_country never gets a row; it only seeds a stored value, from the default
                // or the fallback code.
                if (item.GetName().trim().equals("billing_country")) {
                    if (!item.GetDefault().trim().equals("")) {
                        Obj_MetaUser.Put(item.GetName(), item.GetDefault());
                    } else {
                        Obj_MetaUser.Put(item.GetName(), "IR");
                    }
                } else if (item.GetName().trim().equals("billing_state")) {
                    addTextview(item);
                } else if (item.GetName().trim().equals("user_email")) {
                    // A hidden email is stored as "-1" here; the register click later replaces it
                    // with a login-based address, but only when display_register is exactly "0".
                    if (!item.GetDis_Register().trim().equals("1")) {
                        Obj_MetaUser.Put(item.GetName(), "-1");
                        // continue skips the terms-row move at the end of this iteration; the next
                        // field's iteration moves the row instead.
                        continue;
                    }
                    addEdittext(item);
                } else {
                    // "text" becomes a single-line box, "paragraph" a multi-line box, and
                    // radio_button, list, map and chack_box a tap-to-pick row; any other type gets
                    // no row and no stored value.
                    if (item.GetType().equals("text")) {
                        addEdittext(item);
                    } else if (item.GetType().equals("paragraph")) {
                        addAreatext(item);
                    } else if (item.GetType().equals("radio_button") || item.GetType().equals("list")
                            || item.GetType().equals("map") || item.GetType().equals("chack_box")) {
                        addTextview(item);

                    }
                }
            } catch (Exception ex) {
            }

            // Removing and re-adding the terms row after each field keeps it below every row added
            // so far, so it ends up as the last row.
            lnmain.removeView(lnAcceptTerms);
            lnmain.addView(lnAcceptTerms);
        }
        // Scrolls to the top after 100 ms, which gives the newly added rows a chance to be laid
        // out before fullScroll runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_UP);
            }
        }, 100);
    }

    private void Listener() {
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperClass.hideKeyboard(Act_CoustomRegister.this);

                // Validation walks the fields in form order and stops at the first failure with a
                // toast and a button reset. billing_state and billing_city are skipped entirely,
                // so they are never required.
                for (Obj_Registerform item : lst_frm) {
                    if (!item.GetName().trim().equals("billing_state")
                            && !item.GetName().trim().equals("billing_city")) {
                        String itemvalidate = ValidationMetaData(item.GetName());
                        // When the email field is hidden with display_register "0", it is filled
                        // with the current user_login followed by a suffix built from the site
                        // base URL, so an email is always sent.
                        if (item.GetName().trim().equals("user_email")) {
                            if (item.GetDis_Register().trim().equals("0")) {
                                String value = ValidationMetaData("user_login");
                                value += Obj_Registerform.Convert_UrlToEmail(LinkMaker.GetUrlBase(Act_CoustomRegister.this));
                                Obj_MetaUser.Put(item.GetName(), value);
                            }
                        }
                        // Only fields shown in the form are checked. first_name and last_name are
                        // also copied into billing_first_name and billing_last_name at this point,
                        // so the copies hold the latest typed values.
                        if (item.GetDis_Register().trim().equals("1")) {
                            if(item.GetName().trim().equals("first_name")){
                                Obj_MetaUser.Put("billing_first_name",ValidationMetaData("first_name"));
                            }
                            if(item.GetName().trim().equals("last_name")){
                                Obj_MetaUser.Put("billing_last_name",ValidationMetaData("last_name"));
                            }

                            // An empty value on a required field fails here. Empty values on
                            // optional fields pass, because the format checks below only run on
                            // non-empty values.
                            if (itemvalidate.equals("") && item.GetRequired().trim().equals("1")) {
                                ToastAlert.makeText(context, String.format("%s%s", item.GetTitle(), " " + getResources().getString(R.string.required_)), Toast.LENGTH_SHORT).show();
                                btn_register.reset();
                                return;
                            }
                            // The message template contains a "#" that is replaced by the failing
                            // field's title.
                            String str = getResources().getString(R.string.some_not_correct);
                            if (item.GetValidate().trim().equals("email") && !itemvalidate.equals("")) {
                                if (!Obj_Registerform.EmailValidator(itemvalidate)) {
                                    str = str.replace("#", item.GetTitle());
                                    ToastAlert.makeText(context, str, Toast.LENGTH_SHORT).show();
                                    btn_register.reset();
                                    return;
                                }
                            } else if (item.GetValidate().trim().equals("phone") && !itemvalidate.equals("")) {
                                if (!Obj_Registerform.PhoneValidator(itemvalidate)) {
                                    str = str.replace("#", item.GetTitle());
                                    ToastAlert.makeText(context, str, Toast.LENGTH_SHORT).show();
                                    btn_register.reset();
                                    return;
                                }
                            }
                        }
                    }

                }
                // The checkbox must be ticked only when the terms row is visible; a hidden row
                // imposes no check.
                if (lnAcceptTerms.getVisibility() == View.VISIBLE) {
                    if (!chkAcceptTerms.isChecked()) {
                        ToastAlert.makeText(Act_CoustomRegister.this, getResources().getString(R.string.please_enter_verify_code), Toast.LENGTH_SHORT).show();
                        btn_register.reset();
                        return;
                    }
                }

                // With SMS enabled, registration waits for the verification dialog, which receives
                // the stored value of the field named in the SMS settings (user_login in the
                // embedded config). A dialog error ends the button with a failure result instead
                // of registering.
                if (settingsms != null && settingsms.GetEnable() == 1) {
                    new Dialog_Verfiy(Act_CoustomRegister.this, new Dialog_Verfiy.CallBack() {
                        @Override
                        public void onDone() {
                            doRegister();
                        }

                        @Override
                        public void onError() {
                            btn_register.doResult(false);
                        }
                    }, Obj_MetaUser.GetString(settingsms.GetFiald())).show();
                } else {
                    doRegister();
                }
            }
        });
        // After the button finishes its success or failure animation, it resets so the user can
        // press it again.
        btn_register.setOnResultEndListener(new SubmitButton.OnResultEndListener() {
            @Override
            public void onResultEnd() {
                btn_register.reset();
            }
        });
        // Opens termsURL in the in-app web view through ActionManager.
        txtAcceptTerms.setOnClickListener(view -> {
            ActionManager actionManager = new ActionManager(context);
            actionManager.goWebViewWithUrl(termsURL);
        });
    }

    /**
     * Looks up a field's current value in Obj_MetaUser by field name.
     */
    private String ValidationMetaData(String key) {
        return Obj_MetaUser.GetString(key);
    }

    private void FindView() {
        // The app font is loaded once here and applied to every view built later.
        TF = Pref.GetFontApp(getBaseContext());
        lnmain = findViewById(R.id.coustomregister_lnmain);
        btn_register = findViewById(R.id.coustomregister_btn);
        scroll = findViewById(R.id.scroll);
        lnAcceptTerms = findViewById(R.id.ln_check_regular);
        chkAcceptTerms = findViewById(R.id.ch_regulation);
        txtAcceptTerms = findViewById(R.id.txt_regulation);
        txtAcceptTerms.setTypeface(TF);
    }

    /**
     * Stores the default before the visibility check, so a hidden text field still submits its
     * default value; only fields with display_register "1" get a row.
     */
    @SuppressLint("InflateParams")
    private void addEdittext(final Obj_Registerform item) {
        Obj_MetaUser.Put(item.GetName(), item.GetDefault());
        if (!item.GetDis_Register().trim().equals("1")) {
            return;
        }
        View vwg = getLayoutInflater().inflate(R.layout.lay_edittext_singleline, null);
        vwg.setLayoutDirection(dir.GetLayoutDirection());
        vwg.setTextDirection(dir.GetTextDirection());
        TextView txt_title = vwg.findViewById(R.id.title);
        txt_title.setTypeface(TF);
        txt_title.setText(item.GetTitle());

        final EditText edittxt = vwg.findViewById(R.id.edt);
        edittxt.setTypeface(TF);
        TextView txt_required = vwg.findViewById(R.id.txtreq);
        // The required marker compares the raw value with "1", without the trim that the other
        // checks use.
        if (item.GetRequired().equals("1")) {
            txt_required.setVisibility(View.VISIBLE);
        } else {
            txt_required.setVisibility(View.GONE);
        }
        edittxt.setText(item.GetDefault());
        // The keyboard type comes from the field's validate setting, such as email or number.
        edittxt.setInputType(Obj_Registerform.GetInputType(item.GetValidate()));
        // Each text change replaces the field's stored entry with the full current text, so
        // Obj_MetaUser always holds what is on screen.
        edittxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                Obj_MetaUser.Remove(item.GetName());
                Obj_MetaUser.Put(item.GetName(), arg0.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // Inactive fields are still shown and still submit their default, but cannot be edited.
        edittxt.setEnabled(item.GetActive().trim().equals("1"));
        txt_title.setTextDirection(dir.GetTextDirection());
        txt_title.setLayoutDirection(dir.GetLayoutDirection());
        edittxt.setTextDirection(dir.GetTextDirection());
        edittxt.setLayoutDirection(dir.GetLayoutDirection());
        // Aligns the text to the reading side: right in RTL layouts, left otherwise.
        if (dir.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            edittxt.setGravity(Gravity.RIGHT);
        } else {
            edittxt.setGravity(Gravity.LEFT);
        }

        lnmain.addView(vwg);

    }

    /**
     * Follows the same rules as addEdittext, including storing the default before the visibility
     * check, but inflates the multi-line layout.
     */
    @SuppressLint("InflateParams")
    private void addAreatext(final Obj_Registerform item) {
        Obj_MetaUser.Put(item.GetName(), item.GetDefault());
        if (!item.GetDis_Register().trim().equals("1")) {
            return;
        }
        View vwg = getLayoutInflater().inflate(R.layout.lay_edittext_multiline, null);
        vwg.setLayoutDirection(dir.GetLayoutDirection());
        vwg.setTextDirection(dir.GetTextDirection());
        TextView txt_title = vwg.findViewById(R.id.title);
        txt_title.setTypeface(TF);
        txt_title.setText(item.GetTitle());

        final EditText edittxt = vwg.findViewById(R.id.edt);
        edittxt.setTypeface(TF);
        edittxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        TextView txt_required = vwg.findViewById(R.id.txtreq);
        if (item.GetRequired().equals("1")) {
            txt_required.setVisibility(View.VISIBLE);
        } else {
            txt_required.setVisibility(View.GONE);
        }
        edittxt.setText(item.GetDefault());
        edittxt.setInputType(Obj_Registerform.GetInputType(item.GetValidate()));
        edittxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                Obj_MetaUser.Remove(item.GetName());
                Obj_MetaUser.Put(item.GetName(), arg0.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        edittxt.setEnabled(item.GetActive().trim().equals("1"));
        edittxt.setTextDirection(dir.GetTextDirection());
        edittxt.setLayoutDirection(dir.GetLayoutDirection());
        lnmain.addView(vwg);

    }

    /**
     * Opens a single-choice dialog over the field's values, preselecting the row's current text.
     * Choosing an empty entry puts the title back as the row text and stores "" as the value.
     */
    private void showRadioButtonDialog(final Obj_Registerform item, final View v) {
        Dlg_Fragment_RadioButton dlg = new Dlg_Fragment_RadioButton(Act_CoustomRegister.this, item.GetTitle(), context.getResources()
                .getString(R.string.select), context.getResources().getString(R.string.cancel),
                Obj_Registerform.GetValueList(item.GetValues()), new Dlg_Fragment_RadioButton.ondo() {
            @Override
            public void Click_Ok(String str) {
                if (str.equals("")) {
                    ((TextView) v).setText(item.GetTitle());
                } else {
                    ((TextView) v).setText(str);
                }
                // The stored value is replaced on every confirm, so the last choice is the one
                // submitted.
                Obj_MetaUser.Remove(item.GetName());
                Obj_MetaUser.Put(item.GetName(), str);
            }

            @Override
            public void Click_Cancle() {

            }
        }, ((TextView) v).getText().toString());
        dlg.show(getFragmentManager(), null);
    }

    /**
     * Opens a picker over lst_states loaded in PrePare; the chosen state's name both labels the
     * row and is stored as the value.
     */
    private void showStateDialog(final Obj_Registerform item, final View v) {
        Dlg_Fragment_State dlgs = new Dlg_Fragment_State(Act_CoustomRegister.this, item.GetTitle(), context.getResources()
                .getString(R.string.select), context.getResources().getString(R.string.cancel), lst_states, new Dlg_Fragment_State.ondo() {
            @Override
            public void Click_Ok(State selected) {
                ((TextView) v).setText(selected.Get_Name());
                Obj_MetaUser.Remove(item.GetName());
                Obj_MetaUser.Put(item.GetName(), selected.Get_Name());
            }

            @Override
            public void Click_Cancle() {
            }
        }, ((TextView) v).getText().toString());
        dlgs.show(getFragmentManager(), null);

    }

    /**
     * Opens a multi-choice dialog. Selections are stored as a JSON array while the row shows them
     * comma-joined; for example, choosing a and b builds "a,b," and trims it to "a,b". Choosing
     * nothing shows the select label and stores an empty array.
     */
    private void showCheckBoxDialog(final Obj_Registerform item, final View v) {
        Dlg_Fragment_ChackBox dlgs = new Dlg_Fragment_ChackBox(Act_CoustomRegister.this, item.GetTitle(), context.getResources()
                .getString(R.string.select), context.getResources().getString(R.string.cancel),
                Obj_Registerform.GetValueList(item.GetValues()),
                new Dlg_Fragment_ChackBox.ondo() {
                    @Override
                    public void Click_Ok(List<String> selected) {
                        String stritem = "";
                        JSONArray arrjson = new JSONArray();
                        for (String s : selected) {
                            stritem += s + ",";
                            arrjson.put(s);
                        }
                        Obj_MetaUser.Remove(item.GetName());
                        if (stritem.length() > 0) {
                            stritem = stritem.substring(0, stritem.length() - 1);
                            ((TextView) v).setText(stritem);
                        } else {
                            ((TextView) v).setText(context.getResources().getString(R.string.select));
                        }
                        Obj_MetaUser.Put(item.GetName(), arrjson);
                    }

                    @Override
                    public void Click_Cancle() {

                    }
                }, ((TextView) v).getText().toString());
        dlgs.show(getFragmentManager(), null);
    }

    /**
     * Builds a tap-to-pick row for pickers and for billing_state. The default, or "" when it is
     * blank, is stored before the visibility check, and the row is added only when
     * display_register is "1".
     */
    private void addTextview(final Obj_Registerform item) {
        View vwg = getLayoutInflater().inflate(R.layout.lay_textview, null);
        TextView edittxt = vwg.findViewById(R.id.txt_value);
        // Places the drop-down arrow at the trailing edge: on the left in RTL layouts and on the
        // right otherwise.
        if (dir.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            edittxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_down_black_24dp, 0, 0, 0);
        } else {
            edittxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
        }
        edittxt.setTypeface(TF);
        edittxt.setTextColor(Color.BLACK);
        // The field is kept as the view's tag, so the click handler reads it back from the clicked
        // view.
        edittxt.setTag(item);
        edittxt.setTextDirection(dir.GetTextDirection());

        TextView txt_title = vwg.findViewById(R.id.title);
        txt_title.setTypeface(TF);
        txt_title.setText(item.GetTitle());
        if (item.GetDefault().trim().equals("")) {
            edittxt.setText(getResources().getString(R.string.select));
            Obj_MetaUser.Put(item.GetName(), "");
        } else {
            edittxt.setText(item.GetDefault());
            Obj_MetaUser.Put(item.GetName(), item.GetDefault());
        }
        if (!item.GetDis_Register().trim().equals("1")) {
            return;
        }

        TextView txt_required = vwg.findViewById(R.id.txtreq);
        if (item.GetRequired().equals("1")) {
            txt_required.setVisibility(View.VISIBLE);
        } else {
            txt_required.setVisibility(View.GONE);
        }
        edittxt.setEnabled(item.GetActive().trim().equals("1"));
        edittxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Obj_Registerform item = (Obj_Registerform) view.getTag();
                // list and radio_button open the single-choice dialog, or the state picker for
                // billing_state; chack_box opens the multi-choice dialog; map goes through the
                // permission check; any other type opens the state picker only when the field is
                // billing_state.
                switch (item.GetType()) {
                    case "radio_button":
                    case "list":
                        if (item.GetName().equals("billing_state")) {
                            showStateDialog(item, view);
                        } else {
                            showRadioButtonDialog(item, view);
                        }
                        break;
                    case "chack_box":
                        showCheckBoxDialog(item, view);
                        break;
                    case "map":
                        // Clearing this field's coordinates before the check means a map opened
                        // from this tap always starts at 0,0.
                        HLatLng.put(item.GetName(), null);
                        obj_map_selected = item;
                        checkMultiplePermissions(obj_map_selected);
                        break;
                    default:
                        if (item.GetName().equals("billing_state")) {
                            showStateDialog(item, view);
                        }
                        break;
                }

            }
        });
        lnmain.addView(vwg);

    }

    @Override
    public void onBackPressed() {
        // Runs the normal back handling, then applies a slide-out animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            HLatLng.put(data.getExtras().getString("name_meta")
                    , new LatLng(data.getExtras().getDouble("lat"), data.getExtras().getDouble("lng")));
            Obj_MetaUser.Remove(data.getExtras().getString("name_meta"));
            Obj_MetaUser.Put(data.getExtras().getString("name_meta")
                    , String.format("%s , %s", data.getExtras().getDouble("lat"), data.getExtras().getDouble("lng")));
        }
    }

    /**
     * Posts the whole meta store, round-tripped through a JSONObject, to the customer endpoint; a
     * network error only resets the button.
     */
    private void doRegister() {
        FetchData fetchData = new FetchData(Act_CoustomRegister.this);

        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String data) {
                handleRegisterResult(data);
            }

            @Override
            public void onError(Exception ex) {
                btn_register.reset();
            }
        });

        String URL = LinkMaker.Link_POST_Customer2(Act_CoustomRegister.this);
        try {
            fetchData.excute(URL, LinkMaker.ValuePair_POST_customer_cf(new JSONObject(Obj_MetaUser.Get_Meta().toString())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"result": {"status": ..., "msg": ...}}. A false status shows msg and fails the
     * button; a true status logs in with the submitted credentials. Any exception while parsing or
     * starting the login shows the server error toast and fails the button.
     */
    private void handleRegisterResult(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONObject resultobj = jsonObj.getJSONObject("result");

            if (!resultobj.getBoolean("status")) {
                ToastAlert.makeText(Act_CoustomRegister.this, resultobj.getString("msg"), Toast.LENGTH_SHORT).show();
                btn_register.doResult(false);
            } else {
                LoginManager loginManager = new LoginManager(Act_CoustomRegister.this, new LoginManager.LoginCallBack() {
                    @Override
                    public void onDone(int result) {
                        btn_register.doResult(true);
                        afterLogin();
                    }
                });
                // LoginManager receives a new web view and three true flags; afterLogin runs only
                // from its onDone, whatever result it reports.
                loginManager.loginWithUserPass(Obj_MetaUser.Get_Meta().getString("user_login"), Obj_MetaUser.Get_Meta().getString("user_pass"), new AdvancedWebView(Act_CoustomRegister.this), true, true, true);
            }
        } catch (Exception e) {
            ToastAlert.makeText(Act_CoustomRegister.this, getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
            btn_register.doResult(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                check(obj_map_selected);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ToastAlert.makeText(getApplicationContext(), "Map cannot run without ACCESS_FINE_LOCATIONPermissions.\n" +
                                    "Relaunch My App or allow permissions in Applications Settings"
                            , Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On Marshmallow and above, requests fine location only when it is not already held, and the
     * map opens from onRequestPermissionsResult; otherwise, or below Marshmallow, the map opens at
     * once.
     */
    private void checkMultiplePermissions(final Obj_Registerform item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();

            final List<String> permissionsList = new ArrayList<>();
            if (!addPermission(permissionsList, android.Manifest.permission.ACCESS_FINE_LOCATION))
                permissionsNeeded.add("ACCESS_FINE_LOCATION");

            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            } else {
                check(item);
            }
        } else {
            check(item);
        }
    }

    /**
     * Opens the map with the field's saved coordinates when there are any, else at 0,0. Request
     * code 2 and name_meta let onActivityResult write the result back to the right field.
     */
    private void check(final Obj_Registerform item) {
        if (HLatLng.get(item.GetName()) != null) {
            startActivityForResult(new Intent(Act_CoustomRegister.this, Act_Map.class)
                    .putExtra("lat", HLatLng.get(item.GetName()).latitude)
                    .putExtra("lng", HLatLng.get(item.GetName()).longitude)
                    .putExtra("name_meta", item.GetName())
                    , 2);
        } else {
            startActivityForResult(new Intent(Act_CoustomRegister.this, Act_Map.class)
                    .putExtra("lat", 0.0)
                    .putExtra("lng", 0.0)
                    .putExtra("name_meta", item.GetName())
                    , 2);
        }
    }

    /**
     * Adds the permission to the list when it is not granted and then returns the rationale flag;
     * it returns true when the permission is already granted or the device is below Marshmallow.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }

    /**
     * Shows the success toast and reads the logged-in customer from the pref_infologin2
     * preference, whose id is used for the agent code.
     */
    private void afterLogin() {
        ToastAlert.makeText(context, context.getResources().getString(R.string.login_succ), Toast.LENGTH_SHORT).show();
        ObjCustomer customer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));

        if (FeatureValidation.isValid("F-woo-affiliate")) {
            AgentCode aHelper = new AgentCode(Act_CoustomRegister.this, new AgentCode.ondo() {
                @Override
                public void sucs() {

                }

                @Override
                public void fail(Exception ex) {

                }
            });
            // Agent code creation starts with empty callbacks, and the flow below continues
            // without waiting for it to finish.
            aHelper.makeMyCode(String.valueOf(customer.GetId()));
            final App_Setting setting = new App_Setting(context);
            try {
                JSONObject object = setting.Get_Icode();
                // With enable_after_register set, the activity closes only when the code dialog
                // reports success or failure; without it, the activity closes immediately.
                if (object.getBoolean("enable_after_register")) {
                    Dialog_CodeReagent dialog_codeReagent = new Dialog_CodeReagent(Act_CoustomRegister.this, new Dialog_CodeReagent.OnClick() {
                        @Override
                        public void sucs() {
                            finish();
                        }

                        @Override
                        public void fail(Exception ex) {
                            finish();
                        }
                    });
                    dialog_codeReagent.show();
                } else {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            finish();
        }


    }
}
