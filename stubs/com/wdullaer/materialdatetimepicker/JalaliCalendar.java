// Stand-in for the Jalali MaterialDateTimePicker (ir.scriptestan.jalalimaterialdatetimepicker; not served by any registry), written from the app's calls.
package com.wdullaer.materialdatetimepicker;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Calendar whose YEAR, MONTH (0 = Farvardin) and DAY_OF_MONTH are Jalali (Persian solar hijri).
 * Months 1-6 have 31 days, 7-11 have 30, Esfand 29 (30 in leap years, by the 33-year rule). Lenient.
 */
public class JalaliCalendar extends Calendar {
    private static final long DAY = 86400000L;
    private static final int ANCHOR_YEAR = 1400;
    private static final long ANCHOR_DAY = 18707; // 1 Farvardin 1400 = 2021-03-21 (days since 1970-01-01)
    private static final int H = 3600000;
    private static final int[] MIN = {1, 1, 0, 1, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, -13 * H, 0};
    private static final int[] LEAST_MAX = {1, 9999, 11, 52, 4, 29, 365, 7, 4, 1, 11, 23, 59, 59, 999, 14 * H, 0};
    private static final int[] MAX = {1, 9999, 11, 53, 6, 31, 366, 7, 5, 1, 11, 23, 59, 59, 999, 14 * H, 2 * H};

    public JalaliCalendar() {
        super(TimeZone.getDefault(), Locale.getDefault());
        setTimeInMillis(System.currentTimeMillis());
    }

    public static JalaliCalendar getInstance() {
        return new JalaliCalendar();
    }

    private static int yearLength(int y) {
        int r = Math.floorMod(y, 33);
        return r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30 ? 366 : 365;
    }

    private static long toEpochDay(int y, int m, int d) {
        y += Math.floorDiv(m, 12);
        m = Math.floorMod(m, 12);
        long day = ANCHOR_DAY;
        for (int i = ANCHOR_YEAR; i < y; i++) day += yearLength(i);
        for (int i = y; i < ANCHOR_YEAR; i++) day -= yearLength(i);
        return day + (m < 6 ? m * 31 : 186 + (m - 6) * 30) + d - 1;
    }

    @Override
    protected void computeTime() {
        long local = toEpochDay(internalGet(YEAR), internalGet(MONTH), internalGet(DAY_OF_MONTH)) * DAY
                + ((internalGet(HOUR_OF_DAY) * 60L + internalGet(MINUTE)) * 60 + internalGet(SECOND)) * 1000
                + internalGet(MILLISECOND);
        TimeZone tz = getTimeZone();
        time = local - tz.getOffset(local - tz.getRawOffset());
    }

    @Override
    protected void computeFields() {
        TimeZone tz = getTimeZone();
        int zone = tz.getRawOffset(), off = tz.getOffset(time);
        long local = time + off, epochDay = Math.floorDiv(local, DAY), d = epochDay - ANCHOR_DAY;
        int ms = (int) Math.floorMod(local, DAY), y = ANCHOR_YEAR;
        while (d < 0) d += yearLength(--y);
        while (d >= yearLength(y)) d -= yearLength(y++);
        int doy = (int) d, m = doy < 186 ? doy / 31 : 6 + (doy - 186) / 30;
        int dom = doy < 186 ? doy % 31 + 1 : (doy - 186) % 30 + 1, h = ms / H;
        int dow = (int) Math.floorMod(epochDay + 4, 7) + 1; // 1970-01-01 was a Thursday
        int yearStartDow = Math.floorMod(dow - 1 - doy, 7) + 1, monthStartDow = Math.floorMod(dow - dom, 7) + 1;
        int[] v = {1, y, m, (doy + Math.floorMod(yearStartDow - getFirstDayOfWeek(), 7)) / 7 + 1,
                (dom - 1 + Math.floorMod(monthStartDow - getFirstDayOfWeek(), 7)) / 7 + 1, dom, doy + 1, dow,
                (dom - 1) / 7 + 1, h / 12, h % 12, h, ms / 60000 % 60, ms / 1000 % 60, ms % 1000, zone, off - zone};
        for (int i = 0; i < FIELD_COUNT; i++) {
            fields[i] = v[i];
            isSet[i] = true;
        }
    }

    @Override
    public void add(int field, int amount) {
        if (amount == 0) return;
        complete();
        switch (field) {
            case YEAR:
            case MONTH: {
                int months = internalGet(YEAR) * 12 + internalGet(MONTH) + (field == YEAR ? amount * 12 : amount);
                int y = Math.floorDiv(months, 12), m = Math.floorMod(months, 12), dom = internalGet(DAY_OF_MONTH);
                int max = m < 6 ? 31 : m < 11 || yearLength(y) == 366 ? 30 : 29;
                set(y, m, Math.min(dom, max));
                break;
            }
            case DAY_OF_MONTH:
            case DAY_OF_YEAR:
            case DAY_OF_WEEK:
                set(DAY_OF_MONTH, internalGet(DAY_OF_MONTH) + amount);
                break;
            case WEEK_OF_YEAR:
            case WEEK_OF_MONTH:
            case DAY_OF_WEEK_IN_MONTH:
                set(DAY_OF_MONTH, internalGet(DAY_OF_MONTH) + amount * 7);
                break;
            case AM_PM:
                setTimeInMillis(getTimeInMillis() + amount * 12L * H);
                break;
            case HOUR:
            case HOUR_OF_DAY:
                setTimeInMillis(getTimeInMillis() + amount * (long) H);
                break;
            case MINUTE:
                setTimeInMillis(getTimeInMillis() + amount * 60000L);
                break;
            case SECOND:
                setTimeInMillis(getTimeInMillis() + amount * 1000L);
                break;
            case MILLISECOND:
                setTimeInMillis(getTimeInMillis() + amount);
                break;
            default:
                throw new IllegalArgumentException("field " + field);
        }
    }

    /** Moves the field one step up or down inside its range, wrapping around. */
    @Override
    public void roll(int field, boolean up) {
        int min = getActualMinimum(field), max = getActualMaximum(field);
        set(field, min + Math.floorMod(get(field) - min + (up ? 1 : -1), max - min + 1));
    }

    @Override
    public int getMinimum(int field) {
        return MIN[field];
    }

    @Override
    public int getMaximum(int field) {
        return MAX[field];
    }

    @Override
    public int getGreatestMinimum(int field) {
        return MIN[field];
    }

    @Override
    public int getLeastMaximum(int field) {
        return LEAST_MAX[field];
    }
}
