/*
 * Adds one RadioButton per item to the shared list dialog. An item starts checked only when it
 * equals current exactly, with no trimming, so "Red " does not match "Red". ok finds the checked
 * button through the group's checked id.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

// Pick one of the items; the current value starts checked. Click_Ok gets the checked item ("" for none).
public class Dlg_Fragment_RadioButton extends Dlg_Fragment_List {
    public interface ondo {
        void Click_Ok(String value);

        void Click_Cancle();
    }

    private List<String> items;
    private ondo cb;

    public Dlg_Fragment_RadioButton() {
    }

    public Dlg_Fragment_RadioButton(Activity activity, String title, String okText, String cancelText, List<String> items, ondo cb, String current) {
        set(activity, title, okText, cancelText, current);
        this.items = items;
        this.cb = cb;
    }

    @Override
    void addItems(RadioGroup group) {
        for (String s : items) {
            RadioButton rb = new RadioButton(activity);
            rb.setTypeface(tf);
            rb.setText(s);
            // addView comes before setChecked so the RadioGroup gives the button an id and tracks
            // its checked state. With duplicate matches, the later button stays checked.
            group.addView(rb);
            rb.setChecked(s.equals(current));
        }
    }

    @Override
    void ok(RadioGroup group) {
        RadioButton rb = group.findViewById(group.getCheckedRadioButtonId());
        // With nothing checked the id is -1, findViewById returns null, and Click_Ok receives "".
        cb.Click_Ok(rb == null ? "" : rb.getText().toString());
    }

    @Override
    void cancel() {
        cb.Click_Cancle();
    }
}
