/*
 * Runs a two-step sign-in by phone: Frg_Phone collects a number, Frg_verify checks a code, and the
 * verify result decides whether to log in an existing user or to register a new one first. Two
 * IFace_DisposablePass callbacks link the fragments to the activity: ondo records the phone and
 * moves to state 2, and ondo_verify passes the verify JSON to handleVerifyResult. Curent_state
 * records which step is shown, so Back from verification returns to phone entry instead of
 * closing. Once LoginManager finishes, afterLogin shows a toast and closes, unless a new user with
 * the referral setting and the affiliate feature on is first shown Dialog_CodeReagent.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.aftab8.R;

import im.delight.android.webview.AdvancedWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_DisposablePass extends SuperActivity {


    Typeface FontIcon, TF;
    Context context;
    MyDirection dir;
    Pref pref;
    /**
     * Set only by Chenge_Fragment: 1 means phone entry and 2 means code verification.
     */
    public int Curent_state = 1;
    /**
     * Set by ondo before the switch to state 2; Frg_verify and the description text read it there.
     */
    public String Phone;
    TextView txt_back, txt_subject, txt_des_fiald;
    ImageView img_header;
    RelativeLayout Rl_bar;
    App_Setting setting;
    IFace_DisposablePass ondo, ondo_verify;
    /**
     * Set in handleVerifyResult before Login or Register is called; afterLogin reads it to choose
     * the referral path.
     */
    Boolean isNewRegister;
    /**
     * Setting
     */
    String bannerURL = "", bgURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(getBaseContext());
        context = dir.Init();
        pref = new Pref(getBaseContext());
        /**
         * Setting
         */
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));

        // A missing "banner" or "background" key throws JSONException, which is logged, and the
        // URLs keep their empty defaults.
        try {
            JSONObject jsonS = setting.loginPage;
            bannerURL = jsonS.getString("banner");
            bgURL = jsonS.getString("background");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && App_Setting.ColorStatusbarIsLight(context))
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_disposablepass);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());

        // Callback handed to the phone fragment; only ondo_phone does anything here.
        ondo = new IFace_DisposablePass() {
            @Override
            public void ondo_phone(int state, String Phone) {
                Act_DisposablePass.this.Phone = Phone;
                Chenge_Fragment(state);
            }

            @Override
            public void ondo_verify(int state, String verifyResult, String phone) {

            }
        };


        // Callback handed to the verify fragment; only ondo_verify does anything here.
        ondo_verify = new IFace_DisposablePass() {
            @Override
            public void ondo_verify(int state, String verifyResult, String phone) {
                handleVerifyResult(verifyResult ,phone);

            }

            @Override
            public void ondo_phone(int i, String phone) {

            }
        };
        FindView();
        Prepare();
        // Opens on phone entry only after FindView, because Chenge_Fragment writes to txt_subject
        // and txt_des_fiald.
        Chenge_Fragment(1);
    }

    /**
     * Reads the login-page settings again and loads the banner URL into the header image with
     * Glide; a JSON error is only logged.
     */
    private void Prepare() {
        App_Setting setting = new App_Setting(this);
        JSONObject jsonS = null;
        String banner = "", background = null;
        try {
            jsonS = setting.loginPage;
            banner = jsonS.getString("banner");
            background = jsonS.getString("background");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Glide.with(context)
                .load(banner)
                .into(img_header);

    }


    private void FindView() {

        TF = Pref.GetFontApp(getBaseContext());
        FontIcon = Pref.GetFontAwesome(this);
        //------------
        img_header = findViewById(R.id.act_disposable_img_header);
        txt_subject = findViewById(R.id.act_disposable_txt_header);
        txt_subject.setTypeface(TF, Typeface.BOLD);
        txt_des_fiald = findViewById(R.id.act_disposable_txt_des);
        txt_des_fiald.setTypeface(TF);

        // Tapping the header image acts like Back, so on the verify step it returns to phone
        // entry.
        img_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_DisposablePass.this.onBackPressed();
            }
        });

        //------------
        txt_back = findViewById(R.id.act_disposable_img_back);
        txt_back.setTypeface(Pref.GetFontAwesome(getBaseContext()));

        //------------
        Rl_bar = findViewById(R.id.bar);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Bar height is half the screen width, e.g. a 1080 px wide screen gives a 540 px bar; this
        // runs in onCreate, before the first layout.
        Rl_bar.getLayoutParams().height = dm.widthPixels / 2;
        //------------




    }

    /**
     * A state other than 1 or 2 only updates Curent_state and clears the support fragment, leaving
     * the texts unchanged.
     */
    void Chenge_Fragment(int state) {

        Curent_state = state;
        // Clears any support-library fragment in the frame before the new one is placed there.
        if (getSupportFragmentManager().findFragmentById(R.id.frame) != null)
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.frame)).commit();
        if (state == 1) {
            getFragmentManager().beginTransaction().replace(R.id.frame, new Frg_Phone(ondo, ""), "Frg_Phone").commit();
            txt_subject.setText(context.getResources().getString(R.string.login_or_register));
            txt_des_fiald.setText(context.getResources().getString(R.string.des_fiald_mobile_login));
        } else if (state == 2) {
            getFragmentManager().beginTransaction().replace(R.id.frame, new Frg_verify(ondo_verify, Phone), "Frg_verify").commit();
            txt_subject.setText(context.getResources().getString(R.string.inpute_codeverify));
            // Every "#" in the description is replaced with the phone number just entered.
            txt_des_fiald.setText(context.getResources().getString(R.string.des_fiald_codeverify).replace("#", Phone));
        }

    }

    @Override
    public void onBackPressed() {
        // On the verify step, Back returns to phone entry instead of leaving the screen.
        if (Curent_state == 2)
            Chenge_Fragment(1);
        else
            super.onBackPressed();
    }


    /**
     * Expects {"result":{"is_register":bool,"rand":string}}. If is_register is true, the user logs
     * in; if false, the user registers and then logs in. Malformed JSON or a missing key shows a
     * server-error toast and does nothing else.
     */
    public void handleVerifyResult(String jsonString, String phone) {

        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject j_root = jo.getJSONObject("result");

            isNewRegister = !j_root.getBoolean("is_register");

            if (!isNewRegister) {

                // The "rand" value is passed through stringTransform and used as the password.
                Login(phone, stringTransform(j_root.getString("rand")));

            } else {
                Register(phone, stringTransform(j_root.getString("rand")));
            }
        } catch (JSONException e) {
            ToastAlert.makeText(Act_DisposablePass.this, getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    /**
     * XORs each char with 0xF, flipping its low four bits and keeping the length: '0' (0x30)
     * becomes '?' (0x3F) and 'a' (0x61) becomes 'n' (0x6E). Applying it twice gives back the
     * input.
     */
    public static String stringTransform(String strIn) {
        char[] in = strIn.toCharArray();
        char[] out = new char[in.length];
        for (int i = 0; i < in.length; i++)
            out[i] = (char) (((int) in[i]) ^ 0xF);
        return String.valueOf(out);
    }


    private void Register(String Phone, String pass) {

        // A failure in put is only logged, and the request is still sent.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("user_login", Phone);
            jsonData.put("user_pass", pass);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        FetchData d = new FetchData(this);

        d.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String callBack) {

                // The loading indicator is hidden before the reply is parsed, whatever the
                // outcome.
                hideLoading();
                try {
                    JSONObject jo = new JSONObject(callBack);
                    JSONObject j_root = jo.getJSONObject("result");
                    // If status is true, the same phone and password are used to log in at once;
                    // otherwise the server's "msg" text is shown.
                    boolean status = j_root.getBoolean("status");
                    if (status) {

                        Login(Phone, pass);

                    } else {
                        String msg = j_root.getString("msg");
                        ToastAlert.makeText(Act_DisposablePass.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    ToastAlert.makeText(Act_DisposablePass.this, getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Exception e) {
                ToastAlert.makeText(Act_DisposablePass.this, getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
            }
        });
        d.excute(LinkMaker.Link_POST_Customer2(this), LinkMaker.ValuePair_POST_customer_cf(jsonData));
    }


    private void Login(String phone, String pass) {
        LoginManager.LoginCallBack l = new LoginManager.LoginCallBack() {
            @Override
            public void onDone(int STATE) {
                afterLogin();
            }
        };
        // Logs in through LoginManager with a new AdvancedWebView; onDone ignores STATE, so
        // afterLogin runs for any reported state.
        new LoginManager(this, l).loginWithUserPass(phone, pass, new AdvancedWebView(this), true, true, true);

    }

    private void afterLogin() {
        hideLoading();
        ToastAlert.makeText(context, context.getResources().getString(R.string.login_succ), Toast.LENGTH_SHORT).show();

        // Only new registrations can reach the referral-code dialog; returning users close
        // straight away.
        if (isNewRegister) {
            Boolean enabled = false;
            try {
                // If the "enable_after_register" key is missing, enabled stays false.
                enabled = setting.Get_Icode().getBoolean("enable_after_register");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // Both the settings flag and the "F-woo-affiliate" feature must be on for the dialog
            // to appear.
            if (enabled && FeatureValidation.isValid("F-woo-affiliate")) {
                Dialog_CodeReagent d = new Dialog_CodeReagent(this, new Dialog_CodeReagent.OnClick() {
                    @Override
                    public void sucs() {
                        Act_DisposablePass.this.finish();
                    }

                    @Override
                    public void fail(Exception ex) {
                        Act_DisposablePass.this.finish();
                        // Failure also closes the activity; the exception is logged only when one
                        // is supplied.
                        if (ex != null)
                            ex.printStackTrace();
                    }
                });
                d.show();

            } else {
                Act_DisposablePass.this.finish();

            }

        } else {
            Act_DisposablePass.this.finish();

        }
    }
}
