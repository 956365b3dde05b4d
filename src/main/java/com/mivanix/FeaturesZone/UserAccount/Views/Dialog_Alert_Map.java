/*
 * The whole dialog is built in the constructor, so its text, fonts and listeners are ready before
 * show(). Ok dismisses and then calls OnClick_Ok. dismiss() does not fire the cancel listener, so
 * OnClick_Cancle is not called after ok. The cancel button calls cancel(), so it and the back key
 * share the single cancel listener and each reaches OnClick_Cancle exactly once.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

// Act_Map's question when the GPS is off (ok: open the location settings; cancel or back: go on without).
public class Dialog_Alert_Map extends Dialog {
    public interface OnClick {
        void OnClick_Ok();

        void OnClick_Cancle();
    }

    public Dialog_Alert_Map(Activity a, OnClick cb, String message, String okText, String cancelText) {
        super(a);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_alert_map);
        Typeface tf = Pref.GetFontApp(a);
        TextView txt = findViewById(R.id.dlg_alert_map_txt);
        txt.setTypeface(tf);
        txt.setText(message);
        Button ok = findViewById(R.id.dlg_alert_map_ok), cancel = findViewById(R.id.dlg_alert_map_cancel);
        ok.setTypeface(tf);
        ok.setText(okText);
        cancel.setTypeface(tf);
        cancel.setText(cancelText);
        ok.setOnClickListener(v -> {
            dismiss();
            cb.OnClick_Ok();
        });
        cancel.setOnClickListener(v -> cancel());
        setOnCancelListener(d -> cb.OnClick_Cancle());
    }
}
