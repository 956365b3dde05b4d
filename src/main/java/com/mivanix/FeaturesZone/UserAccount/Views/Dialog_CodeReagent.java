/*
 * Shows a code field with ok and skip buttons. A non-empty trimmed code is posted together with
 * the saved log-in user name and password. The result object's msg is toasted on every parsed
 * reply, and its status decides whether the dialog closes with sucs. A reply without the expected
 * result object or status, or a network failure, toasts an error, dismisses, and passes the
 * exception to fail.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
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

// The logged-in user enters the code of the user who invited them (mr2app/apply_icode).
// sucs() once applied; a refused code stays open for another try; fail(null) on skip or cancel.
public class Dialog_CodeReagent extends Dialog {
    public interface OnClick {
        void sucs();

        void fail(Exception ex);
    }

    private final Activity activity;
    private final Context context;
    private final OnClick cb;

    public Dialog_CodeReagent(Activity activity, OnClick cb) {
        super(activity);
        this.activity = activity;
        // This MyDirection context is used only for getString. Toasts and Pref use the activity.
        context = new MyDirection(activity).Init();
        this.cb = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_code_reagent);
        Typeface tf = Pref.GetFontApp(activity);
        ((TextView) findViewById(R.id.dlg_code_reagent_txt)).setTypeface(tf, Typeface.BOLD);
        final EditText edt = findViewById(R.id.dlg_code_reagent_edt);
        edt.setTypeface(tf);
        Button ok = findViewById(R.id.dlg_code_reagent_ok), skip = findViewById(R.id.dlg_code_reagent_skip);
        ok.setTypeface(tf);
        skip.setTypeface(tf);
        ok.setOnClickListener(v -> {
            String code = edt.getText().toString().trim();
            // An empty code only shows the invite_code prompt and sends nothing.
            if (code.equals(""))
                toast(context.getString(R.string.invite_code));
            else
                submit(code);
        });
        skip.setOnClickListener(v -> cancel());
        // Outside touches are ignored so the user must choose. The back key still cancels and so
        // reaches fail(null).
        setCanceledOnTouchOutside(false);
        // null tells a skip or cancel apart from the failures below, which pass their exception.
        setOnCancelListener(d -> cb.fail(null));
    }

    private void submit(String code) {
        Pref pref = new Pref(activity);
        FetchData fetchData = new FetchData(activity);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                try {
                    JSONObject result = new JSONObject(s).getJSONObject("result");
                    // The toast comes before the status check, so both an accepted and a refused
                    // code show the server's text. optString gives "" when msg is missing.
                    toast(result.optString("msg"));
                    // getBoolean throws if status is missing or not a boolean, which takes the
                    // JSONException path and closes the dialog.
                    if (result.getBoolean("status")) {
                        dismiss();
                        cb.sucs();
                    }
                } catch (JSONException e) {
                    toast(context.getString(R.string.error_on_server));
                    // dismiss() does not fire the cancel listener, so fail runs once, with this
                    // exception rather than null.
                    dismiss();
                    cb.fail(e);
                }
            }

            @Override
            public void onError(Exception ex) {
                toast(context.getString(R.string.no_internet));
                dismiss();
                cb.fail(ex);
            }
        });
        // Credentials are read from Pref at submit time and are "" when nothing is saved under
        // those keys.
        fetchData.excute(LinkMaker.GetSubmit_CodeReagent(activity), LinkMaker.ValuePair_Submit_CodeReagent(
                pref.GetValue("pref_userlogin", ""), pref.GetValue("pref_passlogin", ""), code));
    }

    private void toast(String msg) {
        ToastAlert.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
