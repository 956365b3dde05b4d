/*
 * Builds the same radio rows as the item dialog, labelled with each State's Get_Name. Rows are
 * added in list order, so a row's child index equals its State's index in states, which lets ok
 * hand back the State object and not only its name.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivanix.AppSetting.DB.State;

import java.util.List;

// Pick a province; the one named like the current value starts checked. Ok without a choice = cancel.
public class Dlg_Fragment_State extends Dlg_Fragment_List {
    public interface ondo {
        void Click_Ok(State state);

        void Click_Cancle();
    }

    private List<State> states;
    private ondo cb;

    public Dlg_Fragment_State() {
    }

    public Dlg_Fragment_State(Activity activity, String title, String okText, String cancelText, List<State> states, ondo cb, String current) {
        set(activity, title, okText, cancelText, current);
        this.states = states;
        this.cb = cb;
    }

    @Override
    void addItems(RadioGroup group) {
        for (State s : states) {
            RadioButton rb = new RadioButton(activity);
            rb.setTypeface(tf);
            rb.setText(s.Get_Name());
            group.addView(rb);
            rb.setChecked(s.Get_Name().equals(current));
        }
    }

    @Override
    void ok(RadioGroup group) {
        // With nothing checked, findViewById returns null and indexOfChild gives -1, which reports
        // cancel. With the third row checked, i is 2 and states.get(2) is returned.
        int i = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
        if (i < 0)
            cb.Click_Cancle();
        else
            cb.Click_Ok(states.get(i));
    }

    @Override
    void cancel() {
        cb.Click_Cancle();
    }
}
