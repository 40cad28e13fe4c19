/*
 * Turns date strings from messages and lists into display text. Each public method goes through
 * parse, which accepts several text layouts or a millisecond count. It then goes through format
 * with a pattern chosen by how many calendar days lie between the date and now. daysBefore and
 * sameYear both read the device's default time zone, and a fresh formatter is built per call, so
 * no SimpleDateFormat is shared between threads.
 */
package com.zendenor.highpin.tool.tool;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的解析与显示。
 * Accepted input forms: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", the same with
 * '/' for '-' or 'T' between date and time (trailing text such as milliseconds or a zone is
 * ignored), and a plain number of milliseconds since 1970.
 */
public class DateTools {

    /**
     * Tried in this order by parse. Parsing ignores trailing text, so the longest pattern must
     * come first, or "2020-01-02 10:00:30" would match "yyyy-MM-dd" and lose its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * 毫秒数（文本）转 "yyyy-MM-dd HH:mm:ss"，如本地发送消息的时间。
     */
    public static String times(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Throws NumberFormatException when time is not a plain integer; time must not be null.
        return sdf.format(new Date(Long.parseLong(time.trim())));
    }

    /**
     * 取日期部分 "yyyy-MM-dd"；不能解析时返回 ""。
     */
    public static String getDate(String date) {
        try {
            return format(parse(date), "yyyy-MM-dd");
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 显示用的日期 "yyyy-MM-dd"；不能解析时原样返回（null 为 ""）。
     */
    public static String formantDate(String date) {
        try {
            return format(parse(date), "yyyy-MM-dd");
        } catch (ParseException e) {
            return date == null ? "" : date;
        }
    }

    /**
     * 相对现在的时间：1 分钟内 "刚刚"，1 小时内 "N分钟前"，今天 "N小时前"，昨天 "昨天"，
     * 今年 "MM-dd"，更早 "yyyy-MM-dd"。
     */
    public static String getStandardDateFromNow(String date) throws ParseException {
        Date d = parse(date);
        long now = System.currentTimeMillis();
        // Negative when the date lies ahead of now; such a date on today's calendar day still
        // passes the first check and shows "刚刚".
        long diff = now - d.getTime();
        int days = daysBefore(d, now);
        if (days == 0 && diff < MINUTE) {
            return "刚刚";
        }
        // Example: a diff of 150000 ms gives 150000 / 60000 = 2, so "2分钟前"; the division
        // truncates, so 119 seconds still reads as 1 minute.
        if (days == 0 && diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (days == 0 && diff > 0) {
            return (diff / HOUR) + "小时前";
        }
        // Decided by calendar day, not elapsed time: 23:50 yesterday seen at 00:10 today is only
        // 20 minutes old but gives "昨天".
        if (days == 1) {
            return "昨天";
        }
        // Reached for days 2 (earlier) and -1 (a later calendar day).
        return format(d, sameYear(d, now) ? "MM-dd" : "yyyy-MM-dd");
    }

    /**
     * 聊天消息的时间头：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"。
     */
    public static String getStandardDateFromNowMsg(String date) throws ParseException {
        Date d = parse(date);
        long now = System.currentTimeMillis();
        int days = daysBefore(d, now);
        if (days == 0) {
            return format(d, "HH:mm");
        }
        if (days == 1) {
            return "昨天 " + format(d, "HH:mm");
        }
        return format(d, sameYear(d, now) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    private static Date parse(String date) throws ParseException {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(date.trim())) {
            throw new ParseException("empty date", 0);
        }
        String text = date.trim();
        // Nine or more digits are read as milliseconds since 1970; a shorter number goes on to the
        // patterns.
        if (text.matches("\\d{9,}")) {
            return new Date(Long.parseLong(text));
        }
        // Lets "2020/01/02" and "2020-01-02T10:00" use the same dash-and-space patterns.
        text = text.replace('/', '-').replace('T', ' ');
        for (String pattern : PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient, so an impossible field such as month 13 fails this pattern instead of
            // rolling over into the next year.
            sdf.setLenient(false);
            try {
                // parse(String) reads from the start and ignores what follows the pattern.
                return sdf.parse(text);
            } catch (ParseException ignored) {
            }
        }
        throw new ParseException("unparseable date: " + date, 0);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 日历上相差的天数：0 为今天，1 为昨天，2 为更早，-1 为将来。
     */
    private static int daysBefore(Date date, long now) {
        // Both sides are cut to local midnight, so the comparison counts calendar days rather than
        // 24-hour spans.
        long day = startOfDay(date.getTime()).getTimeInMillis();
        Calendar today = startOfDay(now);
        if (day == today.getTimeInMillis()) {
            return 0;
        }
        // Calendar arithmetic keeps "yesterday" correct across month and year ends; 1 January
        // steps back to 31 December.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (day == today.getTimeInMillis()) {
            return 1;
        }
        return day < today.getTimeInMillis() ? 2 : -1;
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static boolean sameYear(Date date, long now) {
        Calendar a = Calendar.getInstance();
        a.setTime(date);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(now);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }
}
