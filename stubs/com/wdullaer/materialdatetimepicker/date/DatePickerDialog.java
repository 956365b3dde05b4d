// Stand-in for the Jalali MaterialDateTimePicker (ir.scriptestan.jalalimaterialdatetimepicker; not served by any registry), written from the app's calls.
package com.wdullaer.materialdatetimepicker.date;

import android.widget.Button;
import android.widget.NumberPicker;

import com.wdullaer.materialdatetimepicker.JalaliCalendar;
import com.wdullaer.materialdatetimepicker.PickerDialog;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/** Picks a day with three wheels (day, month, year) in the Jalali or Gregorian calendar; OK calls onDateSet. */
public class DatePickerDialog extends PickerDialog {
    public enum Type {GREGORIAN, JALALI}

    /** This stand-in has a single look. */
    public enum Version {VERSION_1}

    public interface OnDateSetListener {
        /** monthOfYear is 0-based, in the dialog's calendar. */
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String[] JALALI_MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private Type type;
    private OnDateSetListener listener;
    private int year, month, day;
    private boolean yearFirst;
    private DateRangeLimiter limiter;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public static DatePickerDialog newInstance(Type type, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog d = new DatePickerDialog();
        d.type = type;
        d.listener = listener;
        d.year = year;
        d.month = monthOfYear;
        d.day = dayOfMonth;
        return d;
    }

    /** Year wheel leftmost (year, month, day) instead of (day, month, year). */
    public void showYearPickerFirst(boolean yearFirst) {
        this.yearFirst = yearFirst;
    }

    public void setVersion(Version version) {
    }

    public void setDateRangeLimiter(DateRangeLimiter limiter) {
        this.limiter = limiter;
    }

    private Calendar calendar() {
        return type == Type.JALALI ? JalaliCalendar.getInstance() : Calendar.getInstance();
    }

    /** The year of another Calendar (any system) in this dialog's calendar. */
    private int yearOf(Calendar other) {
        Calendar c = calendar();
        c.setTimeInMillis(other.getTimeInMillis());
        return c.get(Calendar.YEAR);
    }

    @Override
    protected void build() {
        if (limiter != null && limiter.isOutOfRange(year, month, day)) {
            Calendar c = calendar();
            c.set(year, month, day);
            c.setTimeInMillis(limiter.setToNearestDate(c).getTimeInMillis());
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        int minYear = limiter != null ? yearOf(limiter.getStartDate()) : year - 100;
        int maxYear = limiter != null ? yearOf(limiter.getEndDate()) : year + 100;
        String[] months = type == Type.JALALI ? JALALI_MONTHS
                : Arrays.copyOf(DateFormatSymbols.getInstance().getMonths(), 12);
        if (yearFirst) yearPicker = picker(minYear, maxYear, null);
        else dayPicker = picker(1, 31, null);
        monthPicker = picker(0, 11, months);
        if (yearFirst) dayPicker = picker(1, 31, null);
        else yearPicker = picker(minYear, maxYear, null);
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);
    }

    @Override
    protected void refresh() {
        Calendar c = calendar();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue(), 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        header.setText(dayPicker.getValue() + " " + monthPicker.getDisplayedValues()[monthPicker.getValue()]
                + " " + yearPicker.getValue());
        Button ok = okButton();
        if (ok != null) ok.setEnabled(limiter == null
                || !limiter.isOutOfRange(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
    }

    @Override
    protected void onOk() {
        // The real library skips a null listener; here a dialog made by newInstance with a null
        // listener throws a NullPointerException when OK is pressed.
        listener.onDateSet(this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }
}
