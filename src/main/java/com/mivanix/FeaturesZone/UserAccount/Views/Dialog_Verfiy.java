/*
 * As soon as it is created, asks the server to send a code to the phone and keeps the returned
 * "rand", passed through Frg_verify.stringTransform, in code. The continue button compares that
 * value with the trimmed typed text. Every send starts a countdown of Frg_verify.TimeSec_Verfiy
 * minutes, and resend clicks are ignored until it finishes. onStop cancels the timer so it stops
 * updating the view once the dialog is no longer visible.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

import org.json.JSONException;
import org.json.JSONObject;

// SMS check during registration: mr2app/register_sms sends a code to the phone and answers it XOR-encoded
// ("rand"); onDone when the typed code matches, onError when the dialog is cancelled.
public class Dialog_Verfiy extends Dialog {
    public interface CallBack {
        void onDone();

        void onError();
    }

    private final Activity activity;
    private final Context context;
    private final CallBack cb;
    private final String phone;
    /**
     * Stays "" until a successful reply arrives, so continue refuses any input before the server
     * has answered.
     */
    private String code = "";
    /**
     * Starts false, so resend clicks do nothing until the first countdown has finished.
     */
    private boolean canResend;
    private CountDownTimer timer;
    private TextView txt_resend;

    public Dialog_Verfiy(Activity activity, CallBack cb, String phone) {
        super(activity);
        this.activity = activity;
        context = new MyDirection(activity).Init();
        this.cb = cb;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_verify);
        Pref pref = new Pref(activity);
        Typeface tf = Pref.GetFontApp(activity);
        TextView txt_des = findViewById(R.id.dlg_verify_txt_des);
        txt_des.setTypeface(tf);
        // The '#' in the description string is replaced by the phone number.
        txt_des.setText(context.getString(R.string.des_fiald_codeverify).replace("#", phone));
        final EditText edt = findViewById(R.id.dlg_verify_edt);
        edt.setTypeface(tf);
        txt_resend = findViewById(R.id.dlg_verify_txt_resend);
        txt_resend.setTypeface(tf);
        txt_resend.setOnClickListener(v -> {
            if (canResend)
                send();
        });
        Button btn = findViewById(R.id.dlg_verify_btn);
        btn.setTypeface(tf, Typeface.BOLD);
        btn.setText(context.getString(R.string.continu));
        btn.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_BG", "1aac1a")));
        btn.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_TEXT", "ffffff")));
        btn.setOnClickListener(v -> {
            // The empty check stops an empty field from matching a code that has not arrived yet.
            if (code.equals("") || !code.equals(edt.getText().toString().trim())) {
                toast(context.getString(R.string.entered_code_not_correct));
            } else {
                dismiss();
                cb.onDone();
            }
        });
        setCanceledOnTouchOutside(false);
        // Back-key cancel reports onError. The dismiss after a match does not fire this listener,
        // so onDone and onError never both run.
        setOnCancelListener(d -> cb.onError());
        // Called last because send writes to txt_resend, which must already be found.
        send();
    }

    private void send() {
        // A resend is only possible after onFinish, so the previous timer has always ended before
        // a new one replaces it.
        canResend = false;
        timer = new CountDownTimer(Frg_verify.TimeSec_Verfiy * 60 * 1000L, 1000) {
            @Override
            public void onTick(long ms) {
                // Shows minutes and two-digit seconds. For example, 65000 ms left gives
                // 65000/60000 = 1 and 65 % 60 = 5, so "1:05" is put where the '#' is.
                txt_resend.setText(context.getString(R.string.request_again).replace("#", String.format("%s:%02d", ms / 60000, ms / 1000 % 60)));
            }

            @Override
            public void onFinish() {
                canResend = true;
                txt_resend.setText(context.getString(R.string.retry_send_sms));
            }
        }.start();
        FetchData fetchData = new FetchData(activity);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                try {
                    JSONObject obj = new JSONObject(s).getJSONObject("result");
                    if (obj.getBoolean("status")) {
                        // Only a true status replaces code. A refused resend keeps the code from
                        // the earlier send, and the server's msg is toasted.
                        code = Frg_verify.stringTransform(obj.getString("rand"));
                        toast(context.getString(R.string.sms_sent));
                    } else
                        toast(obj.getString("msg"));
                } catch (JSONException e) {
                    // Errors only toast. The countdown keeps running, so a retry waits for it to
                    // end.
                    toast(context.getString(R.string.error_on_server));
                }
            }

            @Override
            public void onError(Exception ex) {
                toast(context.getString(R.string.error_on_server));
            }
        });
        fetchData.excute(LinkMaker.Link_GET_VerifySms(activity), LinkMaker.ValuePair_GET_VerifySms(phone));
    }

    private void toast(String msg) {
        ToastAlert.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null)
            timer.cancel();
    }
}
