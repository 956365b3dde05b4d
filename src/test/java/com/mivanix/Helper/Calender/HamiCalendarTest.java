package com.mivanix.Helper.Calender;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class HamiCalendarTest {

    private static Date day(int y, int m, int d) {
        return new GregorianCalendar(y, m - 1, d, 12, 0).getTime();
    }

    @Test
    public void gregorianToJalali() {
        assertEquals("1403/01/01", HamiCalendar.getCurrentShamsidateHalf(day(2024, 3, 20)));
        assertEquals("1402/01/01", HamiCalendar.getCurrentShamsidateHalf(day(2023, 3, 21)));
        assertEquals("1401/12/29", HamiCalendar.getCurrentShamsidateHalf(day(2023, 3, 20)));
        assertEquals("1403/12/30", HamiCalendar.getCurrentShamsidateHalf(day(2025, 3, 20)));
        assertEquals("1357/11/22", HamiCalendar.getCurrentShamsidateHalf(day(1979, 2, 11)));
        assertEquals("1403/07/01", HamiCalendar.getCurrentShamsidateHalf(day(2024, 9, 22)));
        assertEquals("10 دی 1402", HamiCalendar.getCurrentShamsidateFull(day(2023, 12, 31)));
    }
}
