// Stand-in for the Jalali MaterialDateTimePicker (ir.scriptestan.jalalimaterialdatetimepicker; not served by any registry), written from the app's calls.
package com.wdullaer.materialdatetimepicker.date;

import android.os.Parcelable;

import java.util.Calendar;

/** Limits the dates DatePickerDialog offers: years from getStartDate to getEndDate, and no date that isOutOfRange. */
public interface DateRangeLimiter extends Parcelable {
    /**
     * The library's interface also declares getMinYear and getMaxYear, which this stub leaves out.
     */
    Calendar getStartDate();

    Calendar getEndDate();

    /** month is 0-based, in the dialog's calendar (Jalali or Gregorian). */
    boolean isOutOfRange(int year, int month, int day);

    Calendar setToNearestDate(Calendar day);
}
