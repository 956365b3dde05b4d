package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

// Pick any of the items; the current value is the shown text "a,b". Click_Ok gets the checked items in order.
public class Dlg_Fragment_ChackBox extends DialogFragment {
    public interface ondo {
        void Click_Ok(List<String> selected);

        void Click_Cancle();
    }

    private Activity activity;
    private String title, okText, cancelText, current;
    private List<String> items;
    private ondo cb;

    public Dlg_Fragment_ChackBox() {
    }

    public Dlg_Fragment_ChackBox(Activity activity, String title, String okText, String cancelText, List<String> items, ondo cb, String current) {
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
        List<String> old = new ArrayList<>();
        for (String s : current.split(","))
            old.add(s.trim());
        final List<CheckBox> boxes = new ArrayList<>();
        ViewGroup group = d.findViewById(R.id.dlg_fragment_group);
        for (String s : items) {
            CheckBox ch = new CheckBox(activity);
            ch.setTypeface(tf);
            ch.setText(s);
            ch.setChecked(old.contains(s.trim()));
            group.addView(ch);
            boxes.add(ch);
        }
        Button ok = d.findViewById(R.id.dlg_fragment_ok), cancel = d.findViewById(R.id.dlg_fragment_cancel);
        ok.setTypeface(tf);
        ok.setText(okText);
        cancel.setTypeface(tf);
        cancel.setText(cancelText);
        ok.setOnClickListener(v -> {
            List<String> selected = new ArrayList<>();
            for (CheckBox ch : boxes)
                if (ch.isChecked())
                    selected.add(ch.getText().toString());
            dismiss();
            cb.Click_Ok(selected);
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
