package com.netease.money.i.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times as the app shows them. now() is the server's clock: the app learns the
 * difference to the local clock at start (setDelta).
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String[] PARSE_PATTERNS = {DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss", "yyyyMMdd"};

    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Volatile so a delta set on one thread reaches now() on others; it is 0 until setDelta, when
     * now() is the local clock.
     */
    private static volatile long delta;

    /** Server time minus local time, in milliseconds. */
    public static void setDelta(long serverMinusLocal) {
        delta = serverMinusLocal;
    }

    /** The server's current time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis() + delta;
    }

    public static String format(Date date) {
        return format(date, DEFAULT_PATTERN);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter on each call, since SimpleDateFormat cannot be shared between threads;
        // it uses the device's time zone, not CHINA.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Re-formats a date string (or a millisecond count) in pattern; unreadable text comes back as is. */
    public static String format(String date, String pattern) {
        Date d = parse(date);
        return d == null ? date : format(d, pattern);
    }

    /** An expiry date as yyyy-MM-dd. */
    public static String formatDate(String date) {
        return format(date, "yyyy-MM-dd");
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" and shorter forms, or a millisecond count; null if unreadable. */
    public static Date parse(String date) {
        if (date == null) {
            return null;
        }
        String text = date.trim();
        if (text.isEmpty()) {
            return null;
        }
        // Digit strings longer than 8 and not 14 long are taken as milliseconds, as 8 and 14
        // digits are yyyyMMdd and yyyyMMddHHmmss; more than 19 digits makes Long.parseLong throw.
        if (text.length() > 8 && text.length() != 14 && text.matches("\\d+")) {
            return new Date(Long.parseLong(text));
        }
        // Longer patterns must come first: parse ignores trailing text, so a full date-time would
        // also match "yyyy-MM-dd" and lose its time. Non-lenient parsing rejects a month 13.
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** Milliseconds since the epoch of a date string; 0 if unreadable. */
    public static long dateToUnixTimestamp(String date) {
        Date d = parse(date);
        return d == null ? 0 : d.getTime();
    }

    /** Whole hours from start to end. */
    public static long getHourSub(Date start, Date end) {
        // Integer division truncates toward zero: 90 minutes gives 1, minus 90 gives -1. Null
        // dates throw.
        return (end.getTime() - start.getTime()) / HOUR;
    }

    /** Calendar days (China time) from the second time to the first: 0 on the same day. */
    public static int daySpaceInChina(long time1, long time2) {
        long offset1 = CHINA.getOffset(time1);
        long offset2 = CHINA.getOffset(time2);
        // Each instant is moved to GMT+8 wall time before flooring into days, so 23:50 and 00:10
        // the next day are 1 apart; floorDiv keeps times before the epoch on the right day.
        // Positive when time1 is later.
        return (int) (Math.floorDiv(time1 + offset1, DAY) - Math.floorDiv(time2 + offset2, DAY));
    }

    public static String getHHMM(long time) {
        return format(new Date(time), "HH:mm");
    }

    public static String getHHDD(long time) {
        return getHHMM(time);
    }

    public static String getMMDD(long time) {
        return format(new Date(time), "MM月dd日");
    }

    /** Day and time; the year is added when it is not this year. */
    public static String getDDHHMM(long time) {
        return isThisYear(time) ? format(new Date(time), "MM-dd HH:mm") : getYYDDHHMM(time);
    }

    public static String getDDHHMMUnWithYear(long time) {
        return format(new Date(time), "MM-dd HH:mm");
    }

    public static String getYYDDHHMM(long time) {
        return format(new Date(time), "yyyy-MM-dd HH:mm");
    }

    /** Time alone today, "昨天" and the time yesterday, else day and time. */
    public static String getDDAndHHMM(long time) {
        // Measured from now(), so "today" is the server's today.
        int days = daySpaceInChina(now(), time);
        if (days == 0) {
            return getHHMM(time);
        }
        if (days == 1) {
            return "昨天 " + getHHMM(time);
        }
        return getDDHHMM(time);
    }

    public static String getDayAndHHDD(long time) {
        return getDDAndHHMM(time);
    }

    /** How long ago: "刚刚", "n分钟前", "n小时前" within a day, then as getDDAndHHMM. */
    public static String getPretty(long time) {
        long ago = now() - time;
        // A future time makes ago negative and shows "刚刚".
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        // Within a day but across midnight goes on to "昨天": 23:00 seen at 00:30 is "昨天 23:00", not
        // "1小时前".
        if (ago < DAY && daySpaceInChina(now(), time) == 0) {
            return ago / HOUR + "小时前";
        }
        return getDDAndHHMM(time);
    }

    public static String toDisplayDatetime(Date date) {
        return date == null ? "" : getPretty(date.getTime());
    }

    private static boolean isThisYear(long time) {
        // Years are compared in the device's time zone.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(now());
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }
}
