package com.jalvono.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formats shared by the screens and the web-service client. The formats are used
 * from the main thread only (SimpleDateFormat is not thread-safe).
 */
public class TimeUtils {

    /** A day, as a one-time access is booked for. */
    public static final DateFormat FORMAT_DATE_ALT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /** The device's local time, as the web service stores it in createdat_local. */
    public static final DateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** The local time of a one-time access request, with its offset from UTC. */
    public static final DateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    private TimeUtils() {
    }

    /**
     * 24-hour text, e.g. "09:05".
     */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * 12-hour text, e.g. "9:05 PM" for 21:05 and "12:00 AM" for 0:00.
     */
    public static String formatHourMinute12(int hour, int minute) {
        // Expects an hour from 0 to 23. 0 and 12 both show as 12, and 12 counts as PM.
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%d:%02d %s", h, minute, hour < 12 ? "AM" : "PM");
    }

    /**
     * The hour (0-23) and minute of a picked time, as two-digit texts {hour, minute}.
     */
    public static String[] splitTime(Date date) {
        // A new format on every call, so it shares no state with the static formats.
        return new SimpleDateFormat("HH:mm", Locale.US).format(date).split(":");
    }

    /**
     * Reads "H:M" text, with or without leading zeros ("9:5" or "09:05"), into a Calendar that holds
     * that time of day.
     */
    public static Calendar parseTime(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("H:m", Locale.US);
        // Not lenient, so "25:00" or "9:61" throws ParseException instead of rolling over.
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        // The date part is not today's date, so read only HOUR_OF_DAY and MINUTE.
        calendar.setTime(format.parse(text));
        return calendar;
    }

    /**
     * The device's offset from UTC now, in seconds (east is positive).
     */
    public static int getOffsetSeconds() {
        // The offset at the current instant includes any daylight saving then in force. UTC+5:30
        // gives 19800.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
