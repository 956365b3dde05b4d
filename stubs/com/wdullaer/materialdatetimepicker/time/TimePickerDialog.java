// Stand-in for the Jalali MaterialDateTimePicker (ir.scriptestan.jalalimaterialdatetimepicker; not served by any registry), written from the app's calls.
package com.wdullaer.materialdatetimepicker.time;

import android.widget.NumberPicker;

import com.wdullaer.materialdatetimepicker.PickerDialog;

import java.text.DateFormatSymbols;
import java.util.Locale;

/** Picks a time with wheels (hour, minute[, second][, AM/PM]); OK calls onTimeSet with a 24-hour hour. */
public class TimePickerDialog extends PickerDialog {
    /** JALALI labels AM/PM in Persian. */
    public enum Type {GREGORIAN, JALALI}

    /** This stand-in has a single look. */
    public enum Version {VERSION_1}

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    private Type type;
    private OnTimeSetListener listener;
    private int hour, minute;
    private boolean is24, seconds;
    private NumberPicker hourPicker, minutePicker, secondPicker, amPmPicker;

    public static TimePickerDialog newInstance(Type type, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog d = new TimePickerDialog();
        d.type = type;
        d.listener = listener;
        d.hour = hourOfDay;
        d.minute = minute;
        d.is24 = is24HourMode;
        return d;
    }

    public void enableSeconds(boolean enable) {
        seconds = enable;
    }

    /**
     * setVersion ignores its argument here, and Version has only VERSION_1; in
     * MaterialDateTimePicker it switches the dialog between the library's VERSION_1 and VERSION_2
     * layouts.
     */
    public void setVersion(Version version) {
    }

    private int hourOfDay() {
        return is24 ? hourPicker.getValue() : hourPicker.getValue() % 12 + 12 * amPmPicker.getValue();
    }

    @Override
    protected void build() {
        hourPicker = is24 ? picker(0, 23, null) : picker(1, 12, null);
        hourPicker.setValue(is24 ? hour : (hour + 11) % 12 + 1);
        minutePicker = picker(0, 59, null);
        minutePicker.setFormatter(v -> String.format(Locale.US, "%02d", v));
        minutePicker.setValue(minute);
        if (seconds) {
            secondPicker = picker(0, 59, null);
            secondPicker.setFormatter(v -> String.format(Locale.US, "%02d", v));
        }
        if (!is24) {
            amPmPicker = picker(0, 1, type == Type.JALALI ? new String[]{"ق.ظ", "ب.ظ"}
                    : DateFormatSymbols.getInstance().getAmPmStrings());
            amPmPicker.setValue(hour / 12);
        }
    }

    @Override
    protected void refresh() {
        String s = String.format(Locale.US, "%02d:%02d", hourPicker.getValue(), minutePicker.getValue());
        if (seconds) s += String.format(Locale.US, ":%02d", secondPicker.getValue());
        if (!is24) s += " " + amPmPicker.getDisplayedValues()[amPmPicker.getValue()];
        header.setText(s);
    }

    @Override
    protected void onOk() {
        listener.onTimeSet(this, hourOfDay(), minutePicker.getValue(), seconds ? secondPicker.getValue() : 0);
    }
}
