/*
 * Builds a two-button confirmation dialog in its constructor from dlg_alert, applying the app font
 * and the given layout and text direction, and reports the choice through OnClick.
 */
package com.mivanix.CustomViewes;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

// yes/no question dialog
public class Dialog_Alert extends Dialog {
    public interface OnClick {
        void OnOk();

        void OnCancle();
    }

    public Dialog_Alert(AppCompatActivity a, OnClick cb, String message, String okText, String cancelText, MyDirection dir) {
        super(a);
        // Window features must be requested before content is set, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_alert);
        Typeface tf = Pref.GetFontApp(a);
        findViewById(R.id.dlg_alert_root).setLayoutDirection(dir.GetLayoutDirection());
        TextView txt = findViewById(R.id.dlg_alert_txt);
        txt.setTypeface(tf);
        txt.setTextDirection(dir.GetTextDirection());
        txt.setText(message);
        Button ok = findViewById(R.id.dlg_alert_ok), cancel = findViewById(R.id.dlg_alert_cancel);
        ok.setTypeface(tf);
        ok.setText(okText);
        cancel.setTypeface(tf);
        cancel.setText(cancelText);
        ok.setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so the callback may open another
            // dialog. Closing with Back or an outside tap calls neither method.
            dismiss();
            cb.OnOk();
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            cb.OnCancle();
        });
    }
}
