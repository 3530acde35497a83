/*
 * Converts loosely typed date values into Date objects and formatted strings using shared
 * SimpleDateFormat patterns. The toDateStr methods and toWeek all go through toDate(Object), which
 * takes a Number as epoch milliseconds or parses a String with the yyyy-MM-dd pattern. They return
 * an empty string whenever no date comes out. Parse errors are logged under ConstUtil.LOG_TAG and
 * become null instead of being thrown.
 */
package net.velrotia.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_WITHOUT_SYMBOL = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat ALL_SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_NO_SECOND = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat HOUR_AND_MINITE = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat WEEK = new SimpleDateFormat("EEEE");


    /**
     * Null and any type other than Number or String give null. For example, a Long of 86400000
     * becomes the instant one day after the epoch.
     */
    public static Date toDate(Object o) {
        if (o != null) {
            if (o instanceof  Number) {
                return new Date(((Number) o).longValue());
            } else if (o instanceof String) {
                // A String goes to the date-only parser, which reads from the start and ignores
                // trailing text, so a time part after the date is dropped. Text in another layout
                // gives null.
                return toDate((String) o);
            }
        }
        return null;
    }

    /**
     * A new format is built on each call from parseStr. An invalid pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException, which is not caught here.
     */
    public static Date toDate(String o,String parseStr) {
        Date date = null;
        if (o != null) {
            try {
                SimpleDateFormat sdf=new SimpleDateFormat(parseStr);
                date =sdf.parse(o);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d(ConstUtil.LOG_TAG,e.toString());
            }
        }
        return date;
    }


    public static Date toDate(String o) {
        Date date = null;
        if (o != null) {
            try {
                date = SIMPLE_DATE_FORMAT.parse(o);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d(ConstUtil.LOG_TAG,e.toString());
            }
        }
        return date;
    }

    /**
     * Needs the full yyyy-MM-dd HH:mm:ss form; a date-only string fails to parse and gives null.
     */
    public static Date toDateByAllDate(String o) {
        Date date = null;
        if (o != null) {
            try {
                date = ALL_SIMPLE_DATE_FORMAT.parse(o);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d(ConstUtil.LOG_TAG,e.toString());
            }
        }
        return date;
    }

    public static String toDateStr(Object o) {
        Date date = toDate(o);

        // Numbers are formatted in the device's default time zone, so the same millisecond value
        // can print differently on different devices.
        return date != null ? ALL_SIMPLE_DATE_FORMAT.format(date) : "";
    }

    public static String toDateStrNoSecond(Object o) {
        Date date = toDate(o);

        return date != null ? SIMPLE_DATE_FORMAT_NO_SECOND.format(date) : "";
    }

    public static String toDateStrHourAndMinute(Object o) {
        Date date = toDate(o);

        return date != null ? HOUR_AND_MINITE.format(date) : "";
    }

    public static String toDateStrSimple(Object o) {
        Date date = toDate(o);

        return date != null ? SIMPLE_DATE_FORMAT.format(date) : "";
    }

    public static String toDateStrSimpleWithoutSymbol(Object o) {
        Date date = toDate(o);

        return date != null ? SIMPLE_DATE_FORMAT_WITHOUT_SYMBOL.format(date) : "";
    }

    public static String toWeek(Object o) {
        Date date = toDate(o);

        // EEEE gives the full weekday name in the default locale.
        return date != null ? WEEK.format(date) : "";
    }



}
