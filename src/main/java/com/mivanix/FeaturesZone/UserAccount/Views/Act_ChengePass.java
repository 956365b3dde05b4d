/*
 * Lets a signed-in user change their account password. The activity colours its status bar, bar,
 * button and background from hex values kept in Pref, then checks the three password fields
 * locally before posting the old and new passwords to a link built by LinkMaker. The server's
 * plain-text reply decides the outcome: "1" saves the new password under "pref_passlogin" and
 * marks the SubmitButton as succeeded, while any other reply, a parse failure or a network error
 * marks it as failed and shows a toast. The button's result-end callback then closes the screen on
 * success or resets the button for another try. onCreate must call FindView before Lestiner and
 * SetSetting, because both use the views and typeface it assigns.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;
import com.rey.material.widget.CheckBox;

public class Act_ChengePass extends AppCompatActivity {
    //__Properties
    private MyDirection dir;
    /**
     * Localised context returned by MyDirection.Init(); every string lookup and toast below goes
     * through it rather than through the activity itself.
     */
    private Context context;
    private LinearLayout Rl_Back;
    private EditText edt_pasold, edt_pasnew, edt_pasnew2;
    private CheckBox ch_show;
    private Pref pref;
    private TextView txt_title, ico_title, txt_back, ico_back;
    /**
     * App font set in FindView and applied again to the fields whenever the show-password box
     * changes.
     */
    private Typeface TF;
    /**
     * Submit button whose outcome is set by doResult(true or false) from the network callback,
     * which later triggers onResultEnd.
     */
    private SubmitButton btn_chenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this);
        context = dir.Init();
        pref = new Pref(context);
        //statusbar
        Window window = getWindow();
        // The status bar colour needs API 21 and the light-icon flag needs API 23, so the second
        // check is nested inside the first. Stored colours are hex without '#', so "f53600"
        // becomes "#f53600" for Color.parseColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" +
                    pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)&& App_Setting.ColorStatusbarIsLight(context))
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //statusbar

        setContentView(R.layout.act_chengepass);
        // Runs after setContentView so the inflated layout follows the left-to-right or
        // right-to-left direction chosen by MyDirection.
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        // Order matters: FindView assigns the fields and TF that Lestiner and SetSetting use.
        FindView();
        Lestiner();
        SetSetting();
    }

    private void SetSetting() {
        //__________Bar___________________________
        RelativeLayout Rl_bar = findViewById(R.id.bar);
        // Each colour is read from prefs with a fallback hex; a stored value that is not valid hex
        // makes Color.parseColor throw IllegalArgumentException.
        Rl_bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        //__________Button Chenge___________________________
        btn_chenge.setFontColors(TF
                , Color.parseColor("#" + pref.GetValue("COLOR_CHANGEPASS_TEXT", "ffffff"))
                , Color.parseColor("#" + pref.GetValue("COLOR_CHANGEPASS_BG", "1aac1a"))
                , Color.parseColor("#" + pref.GetValue("COLOR_CHANGEPASS_BG", "1aac1a")), Color.YELLOW, Paint.Style.FILL);
        //__________Button Back___________________________
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        // All four bar labels share the single action-bar text colour.
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        //__________Background___________________________
        RelativeLayout Rl_background = findViewById(R.id.act_chengepass);
        Rl_background.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

    }

    //__Lestiner_______________________________________________________________________________________________________
    private void Lestiner() {
        // Runs after doResult has been called: only a success closes the screen, otherwise reset
        // makes the button usable again.
        btn_chenge.setOnResultEndListener(new SubmitButton.OnResultEndListener() {
            @Override
            public void onResultEnd() {
                if (btn_chenge.isSucceed())
                    finish();
                btn_chenge.reset();
            }
        });
        // The back area in the bar closes the screen without sending anything.
        Rl_Back.setOnClickListener(view -> finish());
        // The checks run in order and stop at the first failure. Each failed check calls reset so
        // the button can be pressed again, and returns before any request is built.
        btn_chenge.setOnClickListener(view -> {
            // Only an empty field is rejected; a password made only of spaces passes.
            if (edt_pasold.getText().toString().equals("")) {
                ToastAlert.makeText(context, context.getResources().getString(R.string.enter_current_password), Toast.LENGTH_SHORT).show();
                btn_chenge.reset();
                return;
            }
            if (edt_pasnew.getText().toString().equals("")) {
                ToastAlert.makeText(context, context.getResources().getString(R.string.enter_new_pass), Toast.LENGTH_SHORT).show();
                btn_chenge.reset();
                return;

            }
            // The comparison is exact and case-sensitive, so "abc" and "abc " count as different.
            if (!edt_pasnew.getText().toString().equals(edt_pasnew2.getText().toString())) {
                ToastAlert.makeText(context, context.getResources().getString(R.string.new_pass_and_repeat_not_same), Toast.LENGTH_SHORT).show();
                btn_chenge.reset();
                return;

            }

            // Login name read from prefs with an empty default; it is sent as the user for the
            // change request.
            String userlogin = Pref.GetValue(this, "pref_userlogin", "");
            String link = LinkMaker.getChengePassLink(getBaseContext());
            FetchData data = new FetchData(context);
            data.setCallBack(new FetchData.onComplete() {
                @Override
                public void onDone(String callBack) {
                    try {

                        // trim lets a reply such as "1\n" still count as success.
                        if (callBack.trim().equals("1")) {
                            // Keeps the stored login password in step with the one the server just
                            // accepted.
                            pref.SetValue("pref_passlogin", edt_pasnew.getText().toString());
                            ToastAlert.makeText(context, context.getResources().getString(R.string.pass_changed), Toast.LENGTH_SHORT).show();
                            btn_chenge.doResult(true);
                            return;
                        }

                        // "-1" and "-2" both show the wrong-current-password message; any other
                        // reply falls through to the server-error toast.
                        if (callBack.trim().equals("-1")) {
                            ToastAlert.makeText(context, context.getResources().getString(R.string.current_password_is_not_correct), Toast.LENGTH_SHORT).show();
                        } else if (callBack.trim().equals("-2")) {
                            ToastAlert.makeText(context, context.getResources().getString(R.string.current_password_is_not_correct), Toast.LENGTH_SHORT).show();
                        } else
                            ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                        btn_chenge.doResult(false);

                    } catch (Exception ex) {
                        btn_chenge.doResult(false);
                        ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e) {
                    btn_chenge.doResult(false);
                    ToastAlert.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            });

            // Sent only after the callback is attached. Only the old and new fields are sent; the
            // repeat field serves just the local match check.
            data.excute(link, LinkMaker.getChengePassParms(userlogin, edt_pasold.getText().toString(), edt_pasnew.getText().toString()));


        });
        // Shows or hides all three fields together.
        ch_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_pasold.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    edt_pasnew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    edt_pasnew2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edt_pasold.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edt_pasnew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edt_pasnew2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }


                // The typeface is set again because changing the input type can replace the
                // field's typeface.
                edt_pasold.setTypeface(TF);
                edt_pasnew.setTypeface(TF);
                edt_pasnew2.setTypeface(TF);
            }
        });


    }


    //__FindView_______________________________________________________________________________________________________
    private void FindView() {
        // Reused in turn for each of the three TextInputLayouts, which only need their font and
        // direction set.
        TextInputLayout input_pas = null;
        TF = Pref.GetFontApp(getBaseContext());
        Typeface FontIcon = Pref.GetFontAwesome(this);
        //---------------Bar------------------------
        Rl_Back = findViewById(R.id.bar_rl_back);

        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(TF);
        txt_title = findViewById(R.id.bar_txt_title);
        txt_title.setText(String.format("%s", context.getResources().getString(R.string.change_pass)));
        txt_title.setTypeface(TF);
        ico_title = findViewById(R.id.bar_img_title);
        ico_title.setTypeface(FontIcon);
        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(FontIcon);
        //----------------------------------------
        edt_pasold = findViewById(R.id.chengepas_edt_pasold);
        edt_pasold.setTypeface(TF);
        // Each field and its layout take their text direction from MyDirection, matching the page
        // layout.
        edt_pasold.setTextDirection(dir.GetTextDirection());
        input_pas = findViewById(R.id.chengepas_input_layout_pasold);
        input_pas.setTypeface(TF);
        input_pas.setTextDirection(dir.GetTextDirection());
        edt_pasnew = findViewById(R.id.chengepas_edt_pasnew);
        edt_pasnew.setTypeface(TF);
        edt_pasnew.setTextDirection(dir.GetTextDirection());
        input_pas = findViewById(R.id.chengepas_input_layout_pasnew);
        input_pas.setTypeface(TF);
        input_pas.setTextDirection(dir.GetTextDirection());
        edt_pasnew2 = findViewById(R.id.chengepas_edt_pasnew2);
        edt_pasnew2.setTypeface(TF);
        edt_pasnew2.setTextDirection(dir.GetTextDirection());
        input_pas = findViewById(R.id.chengepas_input_layout_pasnew2);
        input_pas.setTypeface(TF);
        input_pas.setTextDirection(dir.GetTextDirection());
        btn_chenge = findViewById(R.id.chengepas_btn_chengepas);
        ch_show = findViewById(R.id.chengepas_ch_showpas);
        ch_show.setTypeface(TF);


    }
}
