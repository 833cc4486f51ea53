package com.calvidor.teacher.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts. Times from the server (book_time, created_at) have the form "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Null when the text is missing or not in the server's form.
     */
    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(SERVER_PATTERN).parse(time);
        } catch (Exception e) {
            return null;
        }
    }

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * A server time in the given pattern, e.g. "MM月dd日"; "" when the time can't be read.
     */
    public static String toFormatDate(String pattern, String time) {
        Date date = parse(time);
        return date == null ? "" : format(pattern, date.getTime());
    }

    public static String toYyyyMMdd(String time) {
        return toFormatDate("yyyy-MM-dd", time);
    }

    /**
     * Day of the week of a server time: 1 is Sunday, 2 Monday ... 7 Saturday; 0 when it can't be
     * read.
     */
    public static int toWeek(String time) {
        Date date = parse(time);
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * "今天", "明天" or "后天" for the next days, otherwise the date as "MM月dd日".
     */
    public static String dayOfRecently(String time) {
        String day = toYyyyMMdd(time);
        Calendar calendar = Calendar.getInstance();
        String[] names = {"今天", "明天", "后天"};
        for (String name : names) {
            if (day.equals(format("yyyy-MM-dd", calendar.getTimeInMillis()))) {
                return name;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return toFormatDate("MM月dd日", time);
    }
}
