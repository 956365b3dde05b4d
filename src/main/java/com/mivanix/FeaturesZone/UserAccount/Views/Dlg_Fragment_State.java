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

import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

import java.util.List;

// Pick a province; the one named like the current value starts checked. Ok without a choice = cancel.
public class Dlg_Fragment_State extends DialogFragment {
    public interface ondo {
        void Click_Ok(State state);

        void Click_Cancle();
    }

    private Activity activity;
    private String title, okText, cancelText, current;
    private List<State> states;
    private ondo cb;

    public Dlg_Fragment_State() {
    }

    public Dlg_Fragment_State(Activity activity, String title, String okText, String cancelText, List<State> states, ondo cb, String current) {
        this.activity = activity;
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
        this.states = states;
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
        for (State s : states) {
            RadioButton rb = new RadioButton(activity);
            rb.setTypeface(tf);
            rb.setText(s.Get_Name());
            group.addView(rb);
            rb.setChecked(s.Get_Name().equals(current));
        }
        Button ok = d.findViewById(R.id.dlg_fragment_ok), cancel = d.findViewById(R.id.dlg_fragment_cancel);
        ok.setTypeface(tf);
        ok.setText(okText);
        cancel.setTypeface(tf);
        cancel.setText(cancelText);
        ok.setOnClickListener(v -> {
            int i = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
            dismiss();
            if (i < 0)
                cb.Click_Cancle();
            else
                cb.Click_Ok(states.get(i));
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
