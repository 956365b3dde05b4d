package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

import java.util.List;

// Pick one of the items; the current value starts checked. Click_Ok gets the checked item ("" for none).
public class Dlg_Fragment_RadioButton extends DialogFragment {
    public interface ondo {
        void Click_Ok(String value);

        void Click_Cancle();
    }

    private Activity activity;
    private String title, okText, cancelText, current;
    private List<String> items;
    private ondo cb;

    public Dlg_Fragment_RadioButton() {
    }

    public Dlg_Fragment_RadioButton(Activity activity, String title, String okText, String cancelText, List<String> items, ondo cb, String current) {
        this.activity = activity;
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
        this.items = items;
        this.cb = cb;
        this.current = current;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dlg_fragment_list);
        Typeface tf = Pref.GetFontApp(activity);
        TextView txt = d.findViewById(R.id.dlg_fragment_title);
        txt.setTypeface(tf, Typeface.BOLD);
        txt.setText(title);
        final RadioGroup group = d.findViewById(R.id.dlg_fragment_group);
        for (String s : items) {
            RadioButton rb = new RadioButton(activity);
            rb.setTypeface(tf);
            rb.setText(s);
            group.addView(rb);
            rb.setChecked(s.equals(current));
        }
        Button ok = d.findViewById(R.id.dlg_fragment_ok), cancel = d.findViewById(R.id.dlg_fragment_cancel);
        ok.setTypeface(tf);
        ok.setText(okText);
        cancel.setTypeface(tf);
        cancel.setText(cancelText);
        ok.setOnClickListener(v -> {
            RadioButton rb = group.findViewById(group.getCheckedRadioButtonId());
            dismiss();
            cb.Click_Ok(rb == null ? "" : rb.getText().toString());
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            cb.Click_Cancle();
        });
        return d;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cb.Click_Cancle();
    }
}
