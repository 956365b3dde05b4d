/*
 * Subclasses call set() from their constructors, and the framework then builds the dialog.
 * onCreateDialog lays out the title and buttons, lets addItems fill the RadioGroup, and routes the
 * buttons to the abstract ok and cancel. The back key and outside touches reach cancel through
 * onCancel.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

// The list dialog of Dlg_Fragment_RadioButton, _ChackBox and _State: a title, the rows, cancel and ok.
abstract class Dlg_Fragment_List extends DialogFragment {
    Activity activity;
    /**
     * current is the caller's present value, which each subclass compares with its rows to decide
     * which start checked.
     */
    String title, okText, cancelText, current;
    Typeface tf;

    void set(Activity activity, String title, String okText, String cancelText, String current) {
        this.activity = activity;
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
        this.current = current;
    }

    abstract void addItems(RadioGroup group);

    abstract void ok(RadioGroup group);

    abstract void cancel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) { // recreated by the framework (e.g. rotation): its rows and callback are gone
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dlg_fragment_list);
        // tf is assigned before addItems, which reads it for every row.
        tf = Pref.GetFontApp(activity);
        TextView txt = d.findViewById(R.id.dlg_fragment_title);
        txt.setTypeface(tf, Typeface.BOLD);
        txt.setText(title);
        final RadioGroup group = d.findViewById(R.id.dlg_fragment_group);
        addItems(group);
        Button ok = d.findViewById(R.id.dlg_fragment_ok), cancel = d.findViewById(R.id.dlg_fragment_cancel);
        ok.setTypeface(tf);
        ok.setText(okText);
        cancel.setTypeface(tf);
        cancel.setText(cancelText);
        ok.setOnClickListener(v -> {
            // Dismissing first does not trigger onCancel, so each button leads to exactly one
            // callback.
            dismiss();
            ok(group);
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            cancel();
        });
        return d;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached on the back key or an outside touch, and reported the same way as the cancel
        // button.
        cancel();
    }
}
