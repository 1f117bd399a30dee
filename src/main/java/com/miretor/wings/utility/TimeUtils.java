/*
 * Static helpers that turn epoch millis and Date values into display strings, build month-range
 * and weekday strings, and convert between device time and the server's
 * "yyyy-MM-dd'T'HH:mm:ss.SSS" text form. toUtcDate underlies the server path: formatServerDate
 * shifts a Date through it before formatting, millisSinceTime shifts both ends of its span, and
 * formatMinutesToLocalTime round-trips a time of day through formatServerDate and parseServerDate.
 * Each call builds its own SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.miretor.wings.utility;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Pattern for formatDateTime: month abbreviation, two-digit day, year, 12-hour time and AM/PM
     * marker.
     */
    private static String dateTimeFormat = "MMM dd, yyyy hh:mm a";
    private static String dateFormat = "MMM dd, yyyy";
    private static String isoDateFormat = "yyyy-MM-dd";

    public static String formatDateTime(long date) {
        // Zero is treated as "no value" and yields the "(empty)" placeholder instead of the epoch
        // instant; formatDate and formatIsoDate do the same.
        if (date == 0) return "(empty)";
        return new SimpleDateFormat(dateTimeFormat, Locale.ENGLISH).format(date);
    }

    public static String formatDate(long date) {
        if (date == 0) return "(empty)";
        return new SimpleDateFormat(dateFormat, Locale.ENGLISH).format(date);
    }

    public static String timeAgo(Date date) {
        Calendar currentDate = Calendar.getInstance();
        Calendar dateToCheck = Calendar.getInstance();

        currentDate.setTime(new Date());
        dateToCheck.setTime(date);

        // Positive when date is in the past; a future date makes diff negative, which lands in the
        // minutes branch below.
        final long diff = currentDate.getTimeInMillis() - dateToCheck.getTimeInMillis();

        // Integer division truncates each unit: a 90-minute diff gives diffInMinutes 90,
        // diffInHours 1, diffInDays 0.
        final long diffInMinutes = diff / (60 * 1000);
        final long diffInHours = diff / (60 * 60 * 1000);
        final long diffInDays = diff / (24 * 60 * 60 * 1000);
        String timeAgo;

        // Picks the largest unit still under its cap: under 60 minutes, then under 24 hours, then
        // under 7 days; with the 90-minute diff, minutes fail and hours give "1 hour ago".
        if (diffInMinutes < 60) {
            // Zero also takes the singular form, giving "0 minute ago" for anything under a
            // minute.
            if (diffInMinutes == 0 || diffInMinutes == 1) {
                timeAgo = diffInMinutes + " minute ago";
            } else {
                timeAgo = diffInMinutes + " minutes ago";
            }
        } else if (diffInHours < 24) {
            timeAgo = diffInHours + (diffInHours == 1 ? " hour ago" : " hours ago");
        } else if (diffInDays < 7) {
            timeAgo = diffInDays + (diffInDays == 1 ? " day ago" : " days ago");
        } else {
            // A week or older falls back to month and day only, without a year.
            timeAgo = new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(date);
        }
        return timeAgo;
    }

    public static String formatDayMonth(Date date) {
        // Uses the device's default locale, so the month abbreviation follows the system language,
        // unlike the English-fixed formatters.
        return new SimpleDateFormat("dd-MMM").format(date);
    }

    // Milliseconds elapsed since the given "HH:mm[:ss]" time of the calendar's day, both shifted to UTC
    public static long millisSinceTime(String startTime, Calendar calendar) {
        // Fixed character positions: hours at 0-1, minutes at 3-4, seconds at 6-7, so "09:30" sets
        // 09:30 and "09:30:15" also sets 15 seconds; the caller's calendar is changed in place.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTime.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(startTime.substring(3, 5)));
        // A five-character string throws IndexOutOfBoundsException here, and the seconds field
        // keeps the calendar's previous value.
        try {
            calendar.set(Calendar.SECOND, Integer.parseInt(startTime.substring(6, 8)));
        } catch (IndexOutOfBoundsException e) {
            // seconds are optional
        } catch (NullPointerException e) {
            // seconds are optional
        }
        calendar.clear(Calendar.MILLISECOND);

        // Both ends get the same kind of shift, so when they share a daylight-saving state the
        // offsets cancel and the result is the plain elapsed time.
        Date start = toUtcDate(calendar.getTime());
        Date now = toUtcDate(new Date());

        return now.getTime() - start.getTime();
    }

    public static String formatMinutesToLocalTime(String timeMins) {
        // Input is minutes since midnight as text, e.g. "570" gives hours 9 and minutes 30;
        // non-numeric text throws NumberFormatException.
        int timeInMinutes = Integer.valueOf(timeMins);
        int hours = timeInMinutes / 60 + Integer.valueOf(0);
        int minutes = timeInMinutes % 60 + Integer.valueOf(0);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Round-trips through the server text form: formatServerDate shifts by toUtcDate and
        // parseServerDate reads the text back as UTC; hour and minute are then read in the
        // device's default zone.
        Date timeUtc = parseServerDate(formatServerDate(calendar.getTime()));
        Calendar calendarUtc = Calendar.getInstance();
        calendarUtc.setTime(timeUtc);
        int hoursUtc = calendarUtc.get(Calendar.HOUR_OF_DAY);
        int minutesUtc = calendarUtc.get(Calendar.MINUTE);

        // Zero-pads each part to two digits, so 9 and 5 give "09:05".
        String hourString = hoursUtc < 10 ? "0" + hoursUtc : String.valueOf(hoursUtc);
        String minuteString = minutesUtc < 10 ? "0" + minutesUtc : String.valueOf(minutesUtc);

        return hourString + ":" + minuteString;
    }

    public static Date toUtcDate(Date date) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        cal.setTime(date);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        cal.setTimeZone(tz);

        // remove the local offset
        cal.add(Calendar.MILLISECOND, tz.getRawOffset() * -1);
        // DST savings are taken off only when the already-shifted instant falls in daylight time,
        // e.g. a UTC+1 zone in summer moves back two hours in total.
        if (tz.inDaylightTime(cal.getTime())) {
            cal.add(Calendar.MILLISECOND, cal.getTimeZone().getDSTSavings() * -1);
        }

        // add the UTC offset
        cal.add(Calendar.MILLISECOND, utc.getRawOffset());
        // For the UTC zone the raw offset is zero and inDaylightTime is false, so the net change
        // comes from the local offset alone.
        if (utc.inDaylightTime(cal.getTime())) {
            cal.add(Calendar.MILLISECOND, utc.getDSTSavings());
        }

        // Returns a shifted Date whose millis differ from the input by the local offset, so
        // formatting it in the device zone shows UTC wall-clock digits away from DST transitions.
        return cal.getTime();
    }

    public static String getFromDate() {
        Calendar calendar = Calendar.getInstance(Locale.US);
        // Moves to day 1 of the current month, keeping the time of day; only the date part is
        // formatted.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date todayMonth = calendar.getTime();
        SimpleDateFormat iso8601Format = new SimpleDateFormat(isoDateFormat, Locale.US);
        return iso8601Format.format(todayMonth);
    }

    public static String getToDate() {
        Calendar calendar = Calendar.getInstance(Locale.US);
        // getActualMaximum gives the month's real length, e.g. 29 for February in a leap year, 30
        // for April.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date lastDayMonth = calendar.getTime();
        SimpleDateFormat iso8601Format = new SimpleDateFormat(isoDateFormat, Locale.US);
        return iso8601Format.format(lastDayMonth);
    }

    public static String getTodayDate() {
        Date date = new Date();
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getWeekDay() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7; any other value returns null.
        switch (dayOfWeek) {
            case 1:
                return "sunday";
            case 2:
                return "monday";
            case 3:
                return "tuesday";
            case 4:
                return "wednesday";
            case 5:
                return "thursday";
            case 6:
                return "friday";
            case 7:
                return "saturday";
            default:
                break;
        }
        return null;
    }

    public static Date parseServerDate(String date) {
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(date)) return null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(getServerDateFormat(), Locale.ENGLISH);
        // Parsed as UTC; the pattern has no 'Z', but parse(String) reads from the start and
        // ignores trailing text, so the literal 'Z' written by formatServerDate is accepted.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Malformed text is logged and returns null, so callers must handle null.
            return null;
        }
    }

    public static String formatIsoDate(long date) {
        if (date == 0) return "(empty)";
        return new SimpleDateFormat(isoDateFormat, Locale.ENGLISH).format(date);
    }

    public static String formatServerDate(Date date) {
        // Null means "now".
        if (date == null) date = new Date();
        // The 'Z' is a quoted literal and no zone is set on the formatter, so it formats in the
        // device zone; the toUtcDate shift makes the digits read as UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        return dateFormat.format(toUtcDate(date));
    }

    private static String getServerDateFormat() {
        return "yyyy-MM-dd'T'HH:mm:ss.SSS";
    }
}
