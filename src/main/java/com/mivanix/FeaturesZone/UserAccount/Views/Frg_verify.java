/*
 * Requests an SMS verification code for the given phone number, runs a resend countdown, and
 * checks the typed code against the stored one before passing the raw server response on through
 * IFace_DisposablePass.ondo_verify. onCreateView starts a one-minute countdown and the first
 * request together. Go sends the request and stores the transformed code, while RemindTask_Spicial
 * updates the resend label every second. Flag_sms blocks resending until the countdown reaches
 * zero, and the res field carries the last raw response to the verify callback.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Frg_verify extends Fragment {
    Context context;
    MyDirection dir;
    IFace_DisposablePass ondo;
    View view;
    Typeface TF;
    TextView txt_resend, txt_btn;
    EditText edt_verify;
    ProgressView pView;
    CardView cv_btn;
    Pref pref;

    String Phone;

    /**
     * The no-argument constructor leaves ondo and Phone null, so only the two-argument form
     * supplies the values that Go and the button handler use.
     */
    public Frg_verify() {
    }

    public Frg_verify(IFace_DisposablePass ondo, String Phone) {
        this.ondo = ondo;
        this.Phone = Phone;
    }
    /**
     * True while a request or its countdown is running. The resend handler returns early while it
     * is set, and only the timer's final tick clears it.
     */
    Boolean Flag_sms=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dir = new MyDirection(getActivity());
        context = dir.Init();
        view = inflater.inflate(R.layout.frg_verify, container, false);
        FindView();
        Listiner();
        Timer_Spicial = new Timer();
        // The countdown lasts TimeSec_Verfiy minutes in milliseconds, which is 1 * 60 * 1000 =
        // 60000 with the default. It runs immediately and then ticks every 1000 ms.
        Timer_Spicial.schedule(new RemindTask_Spicial(TimeSec_Verfiy * 60 * 1000L, 0L, Timer_Spicial), 0, 1000);
        Go();
        return view;
    }

    /**
     * This field is static, so a change applies to every later countdown in the process.
     */
    public static int TimeSec_Verfiy = 1;
    Timer Timer_Spicial;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    private void FindView() {
        pref = new Pref(getActivity());
        TF = Pref.GetFontApp(context);

        pView = view.findViewById(R.id.pbar);
        // The progress view starts stopped and is started only once a matching code is submitted.
        pView.stop();
        txt_resend = view.findViewById(R.id.txt_resend);
        txt_resend.setTypeface(TF);
        edt_verify = view.findViewById(R.id.edt_verify);
        edt_verify.setTypeface(TF);

        cv_btn = view.findViewById(R.id.frg_verify_cv_btn);
        txt_btn = view.findViewById(R.id.frg_phone_txt_btn);
        txt_btn.setTypeface(TF, Typeface.BOLD);
        cv_btn.setCardBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_BG", "1aac1a")));
        txt_btn.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_TEXT", "ffffff")));
        txt_btn.setText(context.getResources().getString(R.string.continu));
    }

    String res;

    private void Listiner() {
        cv_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored code always fails, so tapping before a successful SMS response
                // shows the error. Otherwise the trimmed input must equal the stored code exactly.
                if (Code_Verfiy.trim().equals("") || !Code_Verfiy.trim().equals(edt_verify.getText().toString().trim())) {
                    ToastAlert.makeText(context, context.getResources().getString(R.string.entered_code_not_correct), Toast.LENGTH_SHORT).show();
                } else {
                    // The button text is hidden and the spinner started while the callback handles
                    // res, which holds the raw JSON of the last response, along with step value 2
                    // and the phone number.
                    pView.start();
                    txt_btn.setVisibility(View.INVISIBLE);
                    ondo.ondo_verify(2, res, Phone);
                }

            }
        });
        txt_resend.setOnClickListener(listiner_resendcode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer of the latest countdown. Each resend replaces Timer_Spicial, and
        // earlier timers cancel themselves on their last tick.
        Timer_Spicial.cancel();
    }

    OnClickListener listiner_resendcode = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Flag_sms == true)
                return;
            // A new Timer is created because a cancelled Timer cannot schedule tasks again.
            Timer_Spicial = new Timer();
            Timer_Spicial.schedule(new RemindTask_Spicial(TimeSec_Verfiy * 60 * 1000L, 0L, Timer_Spicial), 0, 1000);
            Go();
        }
    };

    String Code_Verfiy = "";

    void Go() {
        // Set before the request so that a resend tap cannot start a second request while this one
        // and its countdown are running.
        Flag_sms = true;
        String link = LinkMaker.Link_GET_VerifySms(context);
        ArrayList<NameValuePair> Value = LinkMaker.ValuePair_GET_VerifySms(Phone);
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                res = s;
                try {
                    // The response must hold a result object with a boolean status. A missing key
                    // or malformed text lands in the JSONException branch and shows the generic
                    // server error.
                    JSONObject Obj = new JSONObject(s).getJSONObject("result");
                    if (Obj.getBoolean("status") == true) {
                        ToastAlert.makeText(context, context.getString(R.string.sms_sent), Toast.LENGTH_SHORT).show();
                        Code_Verfiy = Obj.getString("rand");
                        // The rand value passes through stringTransform before being stored, so
                        // Code_Verfiy holds the transformed text that the typed input is compared
                        // with.
                        Code_Verfiy = stringTransform(Code_Verfiy);
                    } else {
                        ToastAlert.makeText(context, Obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    ToastAlert.makeText(context, context.getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception ex) {
                ToastAlert.makeText(context, context.getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
            }
        });

        fetchData.excute(link, Value);

    }

    /**
     * Each character is XORed with 15, which flips its low four bits. For example, '5' (53)
     * becomes ':' (58), and applying the method twice returns the original text.
     */
    public static String stringTransform(String text) {
        char c[] = text.toCharArray();
        for (int x = 0; x < c.length; x++) {
            c[x] = (char) (c[x] ^ 15);
        }
        return String.valueOf(c);
    }

    class RemindTask_Spicial extends TimerTask {
        Timer Timer_S;
        Long time_spicial;
        Long time_current;

        public RemindTask_Spicial(Long time_spicial, Long time_current, Timer Timer_current) {
            this.Timer_S = Timer_current;
            this.time_spicial = time_spicial;
            this.time_current = time_current;
        }

        public void run() {
            // A TimerTask runs on a background thread, so label updates are posted to the UI
            // thread through the activity.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // diff is taken before time_current advances, so the first tick shows the full
                    // time and diff reaches zero on the tick where time_current is 60000. With the
                    // default, that makes 61 ticks in all.
                    long diff = time_spicial - time_current;
                    time_current += 1000;

                    // At zero the timer stops, resending is allowed again and the label switches
                    // to the retry text.
                    if (diff <= 0) {
                        Timer_S.cancel();
                        Flag_sms=false;
                        txt_resend.setText(context.getResources().getString(R.string.retry_send_sms));
                    } else {
                        long hours = TimeUnit.MILLISECONDS.toHours(diff);
                        // Minutes and seconds are the remainders after whole hours and whole
                        // minutes. For example, a diff of 45000 gives 0 minutes and 45 seconds,
                        // shown as 0:45 in place of # in the label.
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff));
                        String Time = String.format("%s:%02d", minutes, seconds);

                        txt_resend.setText(context.getResources().getString(R.string.request_again).replace("#", Time));

                    }
                }
            });
        }
    }
}
