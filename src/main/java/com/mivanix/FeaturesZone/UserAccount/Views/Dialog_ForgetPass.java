/*
 * Dialog that asks the server to recover a user's password by email or by SMS. The route is
 * decided by one test: "F-register" must be valid in FeatureValidation and the Obj_SettingSMS
 * parsed from the stored "pref_register_frm" JSON must report GetEnable() == 1; then SMS is used,
 * otherwise email. onCreate applies that test to label the button and the click listener applies
 * it again to pick the request. Each request builds its URL with LinkMaker and runs through
 * FetchData, and its callbacks pass success or failure to the SubmitButton through doResult. The
 * button's end listener then dismisses the dialog on success and resets the button in every case.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_SettingSMS;
import com.mivanix.aftab8.R;

import org.json.JSONObject;

public class Dialog_ForgetPass extends Dialog {
    private final Context context;
    private final Typeface TF , Iconfont;
    private EditText edt;
    private SubmitButton btn;
    private final Pref pref;
    MyDirection dir;
    private final Activity acttivity;
    public Dialog_ForgetPass(Activity activity) {
        super(activity);
        dir=new MyDirection(activity);
        // The context from Init is used for all strings, toasts and network calls in this dialog.
        context = dir.Init();
        pref = new Pref(activity);
        TF = Pref.GetFontApp(activity);
        Iconfont = Pref.GetFontAwesome(activity);
        acttivity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_forget_password);
        edt = findViewById(R.id.dlg_forget_edt_mail);
        btn = findViewById(R.id.dlg_forget_btnforget);
        TextView icon = findViewById(R.id.forget_mail);
        icon.setTypeface(Iconfont);
        // Text and background colors come from stored hex values with defaults, and the same
        // background value is passed for two color arguments.
        btn.setFontColors(TF,
                Color.parseColor("#" + pref.GetValue("COLOR_FORGETBUTTON_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_FORGETBUTTON_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_FORGETBUTTON_BG", "1aac1a")),
                Color.YELLOW, Paint.Style.FILL);
        edt.setTypeface(TF);
        // The hint comes from the SMS setting only when registration is enabled, but the input
        // type is taken from that setting in every case.
        if (FeatureValidation.isValid("F-register")) {
            String hint = new Obj_SettingSMS(pref.GetValue("pref_register_frm", "")).GetTitleFiald(acttivity);
            edt.setHint(hint);
        }

        edt.setInputType(new Obj_SettingSMS(pref.GetValue("pref_register_frm", ""))
                .GetInputFiald());

        Obj_SettingSMS setting = new Obj_SettingSMS(pref.GetValue("pref_register_frm", ""));
        if (!(FeatureValidation.isValid("F-register") && setting.GetEnable() == 1)) {
            btn.setText(context.getString(R.string.recovery_pass_by_email));
        } else {
            btn.setText(context.getString(R.string.recovery_pass_by_sms));
        }
        // Right-to-left layouts align the input text to the right, all others to the left.
        if (dir.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            edt.setGravity(Gravity.RIGHT);
        } else {
            edt.setGravity(Gravity.LEFT);
        }

        Lestiner();
        // Touching outside does not close the dialog, so it closes only through the success path
        // or an explicit cancel.
        setCanceledOnTouchOutside(false);
    }

    private void Lestiner() {
        btn.setOnClickListener(view -> {
            Obj_SettingSMS setting = new Obj_SettingSMS(pref.GetValue("pref_register_frm", ""));
            if (!(FeatureValidation.isValid("F-register") && setting.GetEnable() == 1)) {
                recoveryPasswordWithEmail(edt.getText().toString());
            } else {
                recoveryPasswordWithSMS(edt.getText().toString());
            }
        });
        // Dismisses only after a successful result; the reset runs either way so the button can be
        // pressed again after a failure.
        btn.setOnResultEndListener(() -> {
            if (btn.isSucceed()) {
                dismiss();
            }
            btn.reset();
        });
    }

    private void recoveryPasswordWithEmail(final String user) {
        // The raw input text goes to LinkMaker without local checks, so an empty field is still
        // sent.
        String linkwebservice = LinkMaker.getRecoveryPasswordWithEmail(context, user);
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String Data) {
                // The email endpoint is expected to reply with a bare integer: 1 means sent, -1
                // means user not found, 0 means server error. A non-numeric body leaves i at 0 and
                // is reported as a server error, and any other number, such as 2, gets neither a
                // result nor a toast.
                int i = 0;
                try {
                    i = Integer.parseInt(Data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    if (i == 1) {
                        btn.doResult(true);
                        ToastAlert.makeText(context, context.getResources().getString(R.string.check_email_now), Toast.LENGTH_SHORT)
                                .show();
                    } else if (i == -1) {
                        btn.doResult(false);
                        ToastAlert.makeText(context, String.format("%s", context.getResources().getString(R.string.user_not_found)), Toast.LENGTH_SHORT)
                                .show();
                    } else if (i == 0) {
                        btn.doResult(false);
                        ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    btn.doResult(false);
                    ex.printStackTrace();
                    ToastAlert.makeText(context, context.getResources().getString(
                            R.string.error_on_server), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Exception ex) {
                // A transport failure is always reported as no internet and marks the button as
                // failed.
                btn.doResult(false);
                ToastAlert.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT)
                        .show();
            }
        });
        fetchData.excute(linkwebservice);
    }

    private void recoveryPasswordWithSMS(final String user) {
        String linkwebservice = LinkMaker.getRecoveryPasswordWithSMS(context, user);
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String Data) {
                try {
                    // The SMS endpoint is expected to reply with JSON holding a "result" object
                    // with a boolean "status" and, on failure, a "msg" string that is shown to the
                    // user as it is. Non-JSON text or a missing key falls into the catch block and
                    // is reported as a server error.
                    JSONObject js = new JSONObject(Data);
                    js = js.getJSONObject("result");
                    if (js.getBoolean("status")) {
                        ToastAlert.makeText(context, context.getResources().getString(R.string.password_sent_sms),
                                Toast.LENGTH_SHORT).show();
                        btn.doResult(true);

                    } else {
                        ToastAlert.makeText(context, js.getString("msg")
                                , Toast.LENGTH_SHORT)
                                .show();
                        btn.doResult(false);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    btn.doResult(false);
                    ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server),
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Exception ex) {
                btn.doResult(false);
                ToastAlert.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        fetchData.excute(linkwebservice);
    }
}
