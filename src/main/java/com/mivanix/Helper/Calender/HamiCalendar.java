/*
 * Converts a Date to a Jalali year, month and day by counting local days from a fixed epoch day,
 * then formats the result as numbers or with a month name. It also formats Gregorian dates and a
 * relative "ago" string.
 */
package com.mivanix.Helper.Calender;

import android.content.Context;

import com.mivanix.aftab8.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HamiCalendar {

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final long EPOCH_DAY_1403 = 19802; // 2024-03-20 = 1403/01/01

    // 33-year cycle: leap years are 1, 5, 9, 13, 17, 22, 26, 30 of the cycle
    private static boolean isLeap(int y) {
        // floorMod keeps the remainder in 0..32 even for negative years; for example, 1403 gives
        // 17, a leap year, and 1402 gives 16, which is not.
        int r = Math.floorMod(y, 33);
        return r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30;
    }

    // {year, month, day} of the Jalali date of d (local time)
    private static int[] toJalali(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Adding the zone and DST offsets shifts UTC millis to local time, so each day begins at
        // local midnight; floorDiv rounds negative values down.
        long days = Math.floorDiv(c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET), 86400000L)
                - EPOCH_DAY_1403;
        int y = 1403;
        // Going back, the year is decremented before its length is added: days -1 becomes 364 in
        // 1402, a 365-day year.
        while (days < 0)
            days += isLeap(--y) ? 366 : 365;
        while (days >= (isLeap(y) ? 366 : 365))
            days -= isLeap(y++) ? 366 : 365;
        // The first six months have 31 days (186 in all) and the rest have 30; days 364 gives m =
        // 6 + 178/30 = 11, the 12th month, and day 178 % 30 + 1 = 29.
        int m = days < 186 ? (int) days / 31 : 6 + (int) (days - 186) / 30;
        int day = (int) (days < 186 ? days % 31 : (days - 186) % 30) + 1;
        return new int[]{y, m + 1, day};
    }

    public static String getCurrentShamsidateHalf(Date d) {
        int[] j = toJalali(d);
        return String.format(Locale.US, "%d/%02d/%02d", j[0], j[1], j[2]);
    }

    public static String getCurrentShamsidateFull(Date d) {
        int[] j = toJalali(d);
        return j[2] + " " + MONTHS[j[1] - 1] + " " + j[0];
    }

    public static String getGregorainDate(Date d) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(d);
    }

    // "x minutes/hours/days/months/years ago"
    public static String getBeforeDate(Date d, Context context) {
        // A future date gives a negative s and "just now"; months count as 30 days and years as
        // 365, so 400 days reads as 1 year.
        long s = (System.currentTimeMillis() - d.getTime()) / 1000;
        if (s < 60)
            return context.getString(R.string.time_just_now);
        if (s < 3600)
            return context.getString(R.string.time_minutes_ago, s / 60);
        if (s < 86400)
            return context.getString(R.string.time_hours_ago, s / 3600);
        if (s < 30 * 86400L)
            return context.getString(R.string.time_days_ago, s / 86400);
        if (s < 365 * 86400L)
            return context.getString(R.string.time_months_ago, s / (30 * 86400L));
        return context.getString(R.string.time_years_ago, s / (365 * 86400L));
    }
}
