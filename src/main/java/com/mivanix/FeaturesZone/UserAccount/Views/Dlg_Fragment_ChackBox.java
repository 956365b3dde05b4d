/*
 * Fills the shared list dialog with one CheckBox per item and reports the result through ondo.
 * current is split on commas and each part trimmed, and an item starts checked when its trimmed
 * text is among those parts. For example, current "Red, Blue" checks the items "Red" and "Blue".
 * ok walks every row and collects the texts of the checked ones.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

// Pick any of the items; the current value is the shown text "a,b". Click_Ok gets the checked items in order.
public class Dlg_Fragment_ChackBox extends Dlg_Fragment_List {
    public interface ondo {
        void Click_Ok(List<String> selected);

        void Click_Cancle();
    }

    private List<String> items;
    private ondo cb;

    /**
     * No-argument constructor for the framework. It leaves activity null, so the base onCreate
     * dismisses a recreated instance.
     */
    public Dlg_Fragment_ChackBox() {
    }

    public Dlg_Fragment_ChackBox(Activity activity, String title, String okText, String cancelText, List<String> items, ondo cb, String current) {
        set(activity, title, okText, cancelText, current);
        this.items = items;
        this.cb = cb;
    }

    @Override
    void addItems(RadioGroup group) {
        List<String> old = new ArrayList<>();
        // An empty current splits into one empty part, so only an item that trims to "" would
        // start checked.
        for (String s : current.split(","))
            old.add(s.trim());
        for (String s : items) {
            CheckBox ch = new CheckBox(activity);
            ch.setTypeface(tf);
            ch.setText(s);
            ch.setChecked(old.contains(s.trim()));
            group.addView(ch);
        }
    }

    @Override
    void ok(RadioGroup group) {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // addItems adds only CheckBoxes, in items order, so every child casts and the list
            // keeps that order.
            CheckBox ch = (CheckBox) group.getChildAt(i);
            if (ch.isChecked())
                selected.add(ch.getText().toString());
        }
        cb.Click_Ok(selected);
    }

    @Override
    void cancel() {
        cb.Click_Cancle();
    }
}
