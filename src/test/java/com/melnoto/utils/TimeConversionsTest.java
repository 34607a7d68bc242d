/*
 * Tests the TimeConversions helpers: readable durations, weekday names, the next scheduled time
 * for each frequency, date parsing and formatting, and the start of the hour, day, week and month.
 * Helper methods build the reference and expected times in the default time zone. The next
 * scheduled time is checked against a reference set two years ahead, so the real clock never
 * reaches it during the test.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class TimeConversionsTest {

    /**
     * Shared by the helpers in the default zone; SimpleDateFormat is not safe for concurrent use.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private static long at(String time) throws Exception {
        return FORMAT.parse(time).getTime();
    }

    /** A reference time well after the real clock, which the next-time calculation starts from. */
    private static Calendar future(int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Clearing first zeroes the milliseconds, and 30 seconds puts the reference between whole
        // minutes.
        cal.set(Calendar.getInstance().get(Calendar.YEAR) + 2, month, day, hour, minute, 30);
        return cal;
    }

    private static long next(Calendar ref, int month, int dayOfWeek, int dayOfMonth, int hour, int min, String frequency) {
        // The two trailing zeros and the leading -1 are the same for every call made through this
        // helper.
        return TimeConversions.getNextTimeInMs(ref.getTime(), -1, month, dayOfWeek, dayOfMonth, hour, min, 0, 0, frequency);
    }

    private static long shifted(Calendar ref, int field, int amount, int hour, int minute) {
        // The expected time is the reference moved by one unit, set to the given hour and minute,
        // with seconds and milliseconds zeroed.
        Calendar cal = (Calendar) ref.clone();
        cal.add(field, amount);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    @Test
    void readableDuration() {
        assertEquals("1 second", TimeConversions.getTimeString(1000));
        // 59999 ms rounds up to 60 seconds rather than becoming a minute, and 90000 ms is 1.5
        // minutes.
        assertEquals("60 seconds", TimeConversions.getTimeString(59999));
        assertEquals("1.5 minutes", TimeConversions.getTimeString(90000));
        assertEquals("1 hour", TimeConversions.getTimeString(3600000));
        assertEquals("2 days", TimeConversions.getTimeString(2 * TimeConversions.TIME_MS_PER_DAY));
    }

    @Test
    void weekdayNamesAndNumbers() {
        assertEquals(Calendar.MONDAY, TimeConversions.getDayOfWeekAsInt("Monday"));
        // An unknown name, or a number out of range, falls back to Sunday.
        assertEquals(Calendar.SUNDAY, TimeConversions.getDayOfWeekAsInt("someday"));
        assertEquals("friday", TimeConversions.getDayOfWeekAsString(Calendar.FRIDAY));
        assertEquals("sunday", TimeConversions.getDayOfWeekAsString(99));
    }

    @Test
    void nextScheduledTimeForEachFrequency() throws Exception {
        Calendar ref = future(Calendar.JUNE, 20, 10, 30);
        // The reference is 10:30:30, so 08:00 today has passed and the answer is 08:00 the next
        // day.
        assertEquals(shifted(ref, Calendar.DAY_OF_MONTH, 1, 8, 0),
                next(ref, -1, -1, -1, 8, 0, TimeConversions.FREQUENCY_DAILY));
        // The next quarter past comes in the following hour, 11:15.
        assertEquals(shifted(ref, Calendar.HOUR_OF_DAY, 1, 11, 15),
                next(ref, -1, -1, -1, -1, 15, TimeConversions.FREQUENCY_HOURLY));
        assertEquals(shifted(ref, Calendar.MINUTE, 1, 10, 31),
                next(ref, -1, -1, -1, -1, -1, TimeConversions.FREQUENCY_MINUTELY));
        Calendar monthly = (Calendar) ref.clone();
        monthly.set(Calendar.DAY_OF_MONTH, 5);
        // Day 5 has already passed this month, so the answer is the 5th of the next month.
        assertEquals(shifted(monthly, Calendar.MONTH, 1, 8, 0),
                next(ref, -1, -1, 5, 8, 0, TimeConversions.FREQUENCY_MONTHLY));
        Calendar yearly = (Calendar) ref.clone();
        yearly.set(Calendar.MONTH, Calendar.MARCH);
        yearly.set(Calendar.DAY_OF_MONTH, 1);
        // March has already passed this year, so the answer is March 1 of the next year.
        assertEquals(shifted(yearly, Calendar.YEAR, 1, 8, 0),
                next(ref, Calendar.MARCH, -1, 1, 8, 0, TimeConversions.FREQUENCY_YEARLY));

        // a reference date days in the past gives the next slot after it
        assertEquals(at("2020-03-11 08:00:00.000"), TimeConversions.getNextTimeInMs(new Date(at("2020-03-10 10:00:00.000")),
                -1, -1, -1, -1, 8, 0, 0, 0, TimeConversions.FREQUENCY_DAILY));

        ref.set(Calendar.MILLISECOND, 500);
        // From 10:30:30.500, the next whole second is 10:30:31.000, which is 31000 ms after
        // 10:30:00.
        assertEquals(shifted(ref, Calendar.MINUTE, 0, 10, 30) + 31000,
                TimeConversions.getNextTimeInMs(ref.getTime(), -1, -1, -1, -1, -1, -1, -1, 0, TimeConversions.FREQUENCY_SECONDLY));
    }

    @Test
    void nextScheduledTimeRejectsBadInput() {
        Calendar ref = future(Calendar.JUNE, 20, 10, 30);
        // Month 12 is out of the 0 to 11 range. Day 32, hour 24 and an unknown frequency likewise
        // give 0.
        assertEquals(0, next(ref, 12, -1, -1, 8, 0, TimeConversions.FREQUENCY_DAILY));
        assertEquals(0, next(ref, -1, -1, 32, 8, 0, TimeConversions.FREQUENCY_DAILY));
        assertEquals(0, next(ref, -1, -1, -1, 24, 0, TimeConversions.FREQUENCY_DAILY));
        assertEquals(0, next(ref, -1, -1, -1, 8, 0, "fortnightly"));
        // "off" leaves the time in the past
        assertTrue(next(ref, -1, -1, -1, 8, 0, TimeConversions.FREQUENCY_OFF) < ref.getTimeInMillis());
    }

    @Test
    void weeklyIsTheNextSuchWeekdayWithinSevenDays() {
        // Ten references on consecutive days cover every starting weekday. When the target weekday
        // is the reference's own day, 08:00 has already passed, so the result falls almost seven
        // days later.
        for (int day = 1; day <= 10; day++) {
            Calendar ref = future(Calendar.JANUARY, day, 10, 0);
            for (int weekday = Calendar.SUNDAY; weekday <= Calendar.SATURDAY; weekday++) {
                Calendar result = Calendar.getInstance();
                result.setTimeInMillis(next(ref, -1, weekday, -1, 8, 0, TimeConversions.FREQUENCY_WEEKLY));
                String what = "weekday " + weekday + " after " + ref.getTime() + ": " + result.getTime();
                assertEquals(weekday, result.get(Calendar.DAY_OF_WEEK), what);
                assertEquals(8, result.get(Calendar.HOUR_OF_DAY), what);
                assertTrue(result.after(ref), what);
                // The result must land on the target weekday at 08:00, strictly after the
                // reference and at most seven days later.
                assertTrue(result.getTimeInMillis() - ref.getTimeInMillis() <= 7 * TimeConversions.TIME_MS_PER_DAY, what);
            }
        }
    }

    @Test
    void parseAndFormatDates() throws Exception {
        long time = at("2008-08-28 09:45:00.000");
        assertEquals(time, TimeConversions.parseDate("2008/08/28 09:45:00", "yyyy/MM/dd HH:mm:ss"));
        // Unparseable text gives 0.
        assertEquals(0, TimeConversions.parseDate("yesterday", "yyyy/MM/dd HH:mm:ss"));
        assertEquals("2008/08/28 09:45:00", TimeConversions.formatDate(time, "yyyy/MM/dd HH:mm:ss"));
    }

    @Test
    void startOfHourDayWeekAndMonth() throws Exception {
        long time = at("2026-03-18 13:42:17.500");
        assertEquals(at("2026-03-18 13:00:00.000"), TimeConversions.getStartOfHourInMs(time));
        assertEquals(at("2026-03-18 00:00:00.000"), TimeConversions.getStartOfDayInMs(time));
        // The US week starts on Sunday and the UK week on Monday.
        assertEquals(at("2026-03-15 00:00:00.000"), TimeConversions.getStartOfWeekInMs(time, Locale.US));
        assertEquals(at("2026-03-16 00:00:00.000"), TimeConversions.getStartOfWeekInMs(time, Locale.UK));
        // The start of the week can fall in the previous year.
        assertEquals(at("2021-12-27 00:00:00.000"), TimeConversions.getStartOfWeekInMs(at("2022-01-02 12:00:00.000"), Locale.UK));
        assertEquals(at("2026-03-01 00:00:00.000"), TimeConversions.getStartOfMonthInMs(time));
    }

    @Test
    void calculateDateFromToday() {
        long before = System.currentTimeMillis();
        long date = TimeConversions.calculateDate(Calendar.DAY_OF_MONTH, 10);
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(before);
        expected.add(Calendar.DAY_OF_MONTH, 10);
        // A 5-second tolerance covers the clock being read separately by the test and by
        // calculateDate.
        assertTrue(Math.abs(date - expected.getTimeInMillis()) < 5000, new Date(date).toString());
    }
}
