/*
 * Formats a seconds-based timestamp for message display by comparing it with three midnight
 * boundaries built from the current time in the default time zone: the start of today, the start
 * of yesterday and January 1 of this year.
 */
package net.velrotia.chaim.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间的显示
 */
public class TimeUtil {

    /**
     * 今天显示 "HH:mm"，昨天显示 "昨天 HH:mm"，今年更早显示 "MM-dd"，往年显示 "yyyy-MM-dd"
     *
     * @param timeStamp 秒数（自 1970 年起），0 表示没有时间，返回 ""
     */
    public static String getTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        // Multiplying seconds by 1000 gives the milliseconds that Date expects.
        Date date = new Date(timeStamp * 1000);
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTime(date);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Cloning keeps today unchanged while yesterday and thisYear are shifted; Calendar.add
        // rolls back across month and year ends.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar thisYear = (Calendar) today.clone();
        thisYear.set(Calendar.MONTH, Calendar.JANUARY);
        thisYear.set(Calendar.DAY_OF_MONTH, 1);

        // The checks run newest first, so future times also show only the clock, and one second
        // before today's midnight shows 昨天 23:59, even on January 1.
        if (!inputTime.before(today)) {
            // Each call builds its own SimpleDateFormat, because that class must not be shared
            // between threads.
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } else if (!inputTime.before(yesterday)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } else if (!inputTime.before(thisYear)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
