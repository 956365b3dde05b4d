// Stand-in for the Jalali MaterialDateTimePicker (ir.scriptestan.jalalimaterialdatetimepicker; not served by any registry), written from the app's calls.
package com.wdullaer.materialdatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/** What DatePickerDialog and TimePickerDialog share: a header showing the choice, a row of wheels, OK/Cancel. */
public abstract class PickerDialog extends DialogFragment {
    private String title;
    private boolean dark, vibrate = true, dismissOnPause, hasAccent;
    private Typeface font;
    private int accent;
    protected TextView header;
    private LinearLayout row;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThemeDark(boolean dark) {
        this.dark = dark;
    }

    /** Haptic tick when a wheel moves. */
    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void dismissOnPause(boolean dismiss) {
        dismissOnPause = dismiss;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public void setAccentColor(int color) {
        accent = color;
        hasAccent = true;
    }

    /** Adds the wheels (with picker()). */
    protected abstract void build();

    /** Shows the current choice in the header (and checks it). */
    protected abstract void refresh();

    protected abstract void onOk();

    /**
     * Each field is a NumberPicker wheel here, whereas the real library's date dialog shows a
     * month grid of days with a scrolling year list.
     */
    protected NumberPicker picker(int min, int max, String[] labels) {
        NumberPicker p = new NumberPicker(requireContext());
        p.setMinValue(min);
        p.setMaxValue(max);
        if (labels != null) p.setDisplayedValues(labels);
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        p.setOnValueChangedListener((v, o, n) -> {
            if (vibrate) v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            refresh();
        });
        row.addView(p);
        return p;
    }

    protected Button okButton() {
        return getDialog() == null ? null : ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        header = new TextView(requireContext());
        header.setPadding(pad, pad, pad, pad);
        header.setTextSize(22);
        header.setGravity(Gravity.CENTER);
        if (hasAccent) {
            header.setBackgroundColor(accent);
            header.setTextColor(Color.WHITE);
        }
        if (font != null) header.setTypeface(font);
        root.addView(header);
        row = new LinearLayout(requireContext());
        row.setGravity(Gravity.CENTER);
        root.addView(row);
        build();
        refresh();
        return new AlertDialog.Builder(requireContext(), dark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(title).setView(root)
                .setPositiveButton(android.R.string.ok, (d, w) -> onOk())
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button b = d.getButton(which);
            if (hasAccent) b.setTextColor(accent);
            if (font != null) b.setTypeface(font);
        }
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause) dismiss();
    }
}
