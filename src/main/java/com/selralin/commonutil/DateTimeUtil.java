/*
 * Formats Calendar and Date values with fixed SimpleDateFormat patterns, reformats yyyy-MM-dd
 * HH:mm:ss strings into other layouts, and derives week and month boundary dates. The
 * single-pattern getters build a fresh formatter and delegate to formatDateTimeByCalendar or
 * formatDateTimeByDate. Week methods use getMondayPlus to treat Monday as the first day. The
 * static dateFormat is shared by the month methods that take no formatter, and the one-argument
 * week methods replace it on every call. Null or unparseable input usually yields "", while the
 * month helpers return null when an exception occurs.
 */
package com.selralin.commonutil;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeUtil {
    /**
     * "E" prints the weekday name in the default locale; the trailing examples show it in Chinese.
     */
    public static class DatePattern {
        public static final String MDEPattern = "MM-dd E";    //09-28 星期*
        public static final String HMPattern = "HH:mm";        //23:00
        public static final String HMSPattern = "HH:mm:ss";        //23:00:28
        public static final String YMDPattern = "yyyy/MM/dd";    //2015/09/28
        public static final String YMDEPattern = "yyyy/MM/dd E";    //2015/09/28 星期*
        public static final String YMDHMSPattern = "yyyy-MM-dd HH:mm:ss";    //2015-11-18 20:09:19
        public static final String MDEHMPattern = "MM-dd E HH:mm";
        public static final String MDEHMPattern2 = "MM/dd E HH:mm";    //11/26 星期四 17:31
        public static final String YMDHMPattern = "yyyy/MM/dd HH:mm";    //2015/09/28 23:30
        public static final String MDHMPattern = "MM/dd HH:mm";    //01/07 09:38
        public static final String MDHMPattern2 = "MM-dd HH:mm";    //01-07 09:38
        public static final String MDHMEPattern = "MM-dd HH:mm E";    //01-07 09:38 星期一
    }


    /**
     * yyyy/MM/dd HH:mm
     */
    public static String getYMDHMFormatDateTimeString(Calendar calendar) {
        // Null gives "" rather than an exception; the shared helpers below repeat the same guard.
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DatePattern.YMDHMPattern);

        return formatDateTimeByCalendar(sdf, calendar);
    }

    /**
     * MM-dd HH:mm E
     */
    public static String getMDHMEFormatDateTimeString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DatePattern.MDHMEPattern);

        return formatDateTimeByCalendar(sdf, calendar);
    }

    /**
     * 2015/07/12 10:30
     */
    public static String getYMDHMFormatDateTimeString(Date date) {
        if (date == null) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DatePattern.YMDHMPattern);

        return formatDateTimeByDate(sdf, date);
    }

    /**
     * 2015-07-12 10:30:12
     */
    public static String getYMDHMSSpetetorFormatDateTimeString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DatePattern.YMDHMSPattern);

        return formatDateTimeByCalendar(sdf, calendar);
    }

    /**
     * 10:30
     */
    public static String getHMFormatDateTimeString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DatePattern.HMPattern);

        return formatDateTimeByCalendar(sdf, calendar);
    }

    /**
     * 10:30:12
     */
    public static String getHMSFormatDateTimeString(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DatePattern.HMSPattern);

        return formatDateTimeByCalendar(sdf, calendar);
    }

    public static String formatDateTimeByCalendar(SimpleDateFormat sdf, Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        // Only the instant is passed on, so output follows the formatter's default time zone, not
        // any zone set on calendar.
        return sdf.format(new Date(calendar.getTimeInMillis()));
    }

    public static String formatDateTimeByDate(SimpleDateFormat sdf, Date date) {
        if (date == null) {
            return "";
        }
        return sdf.format(date);
    }

    /**
     * 返回一个标准日期格式的日期
     *
     * @param dataStr
     * @return
     */
    public static Date parseDataStr(String dataStr) {
        // For parsing, a year pattern longer than two letters reads the year as written, so
        // four-digit years parse normally. Unparseable text prints a stack trace and returns null.
        SimpleDateFormat formator = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Date result = null;

        try {
            result = formator.parse(dataStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Keeps only month, day, hour and minute from a yyyy-MM-dd HH:mm:ss string; seconds and year
     * are dropped.
     */
    public static String parseAndFormatMDHSStr(String dataStr) {
        if (dataStr == null || dataStr.length() == 0) {
            return "";
        }

        SimpleDateFormat formator = new SimpleDateFormat("MM-dd HH:mm");
        return parseAndFormatDataStr(dataStr, formator);
    }

    /**
     * 返回2015/07/12 10:30
     *
     * @param dataStr
     * @return
     */
    public static String parseAndFormatDataStr(String dataStr) {
        if (dataStr == null || dataStr.length() == 0) {
            return "";
        }

        SimpleDateFormat formator = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return parseAndFormatDataStr(dataStr, formator);
    }

    /**
     * 按 formator 的格式返回日期
     *
     * @param dataStr
     * @return
     */
    public static String parseAndFormatDataStr(String dataStr, SimpleDateFormat formator) {
        // All parseAndFormat variants funnel here, and dataStr must match yyyy-MM-dd HH:mm:ss. A
        // parse failure prints the stack trace and returns "" instead of throwing. With the
        // yyyy/MM/dd HH:mm formatter, the dashes become slashes and the seconds disappear.
        if (dataStr == null || dataStr.length() == 0) {
            return "";
        }

        SimpleDateFormat sFormator = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sFormator.parse(dataStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (d != null) {
            return formator.format(d);
        } else {
            return "";
        }
    }

    /**
     * Returns the day offset back to Monday. Calendar numbers Sunday 1 through Saturday 7, so
     * Wednesday (4) gives 2 - 4 = -2. Sunday is treated as the week's last day and gives -6.
     */
    private static int getMondayPlus(Calendar cd) {
        // Calendar 以星期日为一周的第一天，这里换算为以星期一为准
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            return -6; // 星期天 -daysFromMonday
        } else {
            return Calendar.MONDAY - dayOfWeek; // 星期一以外的星期：2 - dayOfWeek 这个一般小于0
        }

    }

    /*** MM/dd 格式，如 07/08 **/
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM/dd");

    public static String getCurrentWeekMonday(Calendar cd) {
        // The assignment puts a fresh "MM/dd" formatter into the shared dateFormat field before
        // passing it on, so later month calls use that new instance.
        return getCurrentWeekMonday(cd, dateFormat = new SimpleDateFormat("MM/dd"));
    }

    public static String getPreviousSunday(Calendar cd) {
        return getPreviousSunday(cd, dateFormat = new SimpleDateFormat("MM/dd"));
    }

    /**
     * 以 cd 的日期为准，获取本周一的日期
     */
    public static String getCurrentWeekMonday(Calendar cd, SimpleDateFormat sdf) {
        int mondayPlus = getMondayPlus(cd);

        // Copies cd's instant into a new calendar so cd itself is not moved. A Wednesday shifts
        // back 2 days to that week's Monday.
        GregorianCalendar monday = new GregorianCalendar();
        monday.setTimeInMillis(cd.getTimeInMillis());
        monday.add(Calendar.DATE, mondayPlus);// 此时日期即为：本周一的日期

        return sdf.format(monday.getTime());
    }

    /**
     * 以 cd 的日期为准，获取本周日的日期
     */
    public static String getPreviousSunday(Calendar cd, SimpleDateFormat sdf) {
        int mondayPlus = getMondayPlus(cd);

        GregorianCalendar sunday = new GregorianCalendar();
        sunday.setTimeInMillis(cd.getTimeInMillis());
        // Adding mondayPlus + 6 lands on the Sunday closing the Monday-based week that contains
        // cd. A Wednesday gives -2 + 6 = +4, and a Sunday gives 0, itself.
        sunday.add(Calendar.DATE, mondayPlus + 6);// 此时日期即为：本周日的日期

        return sdf.format(sunday.getTime());
    }

    /**
     * 获得指定年月的开始日期
     *
     * @return
     */
    public static String getCurrentMonthBeginDate(int year, int month) {
        Calendar cal = Calendar.getInstance();
        String str = "";
        cal.set(Calendar.YEAR, year);
        // month is 1-based here and becomes Calendar's 0-based index, so 7 becomes 6. Day of month
        // and time of day start from the current moment.
        cal.set(Calendar.MONTH, month - 1);
        try {
            cal.set(Calendar.DAY_OF_MONTH,
                    cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            // Formats with the shared dateFormat, "MM/dd" unless reassigned. Any exception prints
            // a trace and returns null.
            str = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * 获得指定年月的开始日期
     *
     * @return
     */
    public static String getCurrentMonthBeginDate(int year, int month, SimpleDateFormat format) {
        Calendar cal = Calendar.getInstance();
        String str = "";
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        try {
            cal.set(Calendar.DAY_OF_MONTH,
                    cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            // Same steps as the two-argument version, but uses the caller's pattern.
            str = format.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * 获得当前月的开始日期 如7月1日，7月某日应为：07/01
     *
     * @return
     */
    public static String getCurrentMonthBeginDate() {
        // Moves a calendar for now to day one of the current month, keeping the current time of
        // day.
        Calendar cal = Calendar.getInstance();
        String str = "";
        try {
            cal.set(Calendar.DAY_OF_MONTH,
                    cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            str = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * 获得 calendar 所在月的开始日期
     *
     * @return
     */
    public static String getCurrentMonthBeginDate(Calendar calendar, SimpleDateFormat format) {
        String str = "";
        try {
            // Modifies the caller's calendar, which stays on the first day of its month after the
            // call.
            calendar.set(Calendar.DAY_OF_MONTH,
                    calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            str = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * 获得指定年月的结束日期
     **/
    public static String getCurrentMonthEndDate(int year, int month) {
        Calendar cal = Calendar.getInstance();
        String str = "";
        // Day 1 first, so today's day of month cannot overflow a shorter target month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        try {
            // The last day comes from getActualMaximum, so it varies with month length and leap
            // year rather than being fixed.
            cal.set(Calendar.DAY_OF_MONTH,
                    cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            str = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * 获得指定年月的结束日期
     **/
    public static String getCurrentMonthEndDate(int year, int month, SimpleDateFormat format) {
        // Same steps as the two-argument version, but uses the caller's pattern.
        Calendar cal = Calendar.getInstance();
        String str = "";
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        try {
            cal.set(Calendar.DAY_OF_MONTH,
                    cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            str = format.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * 获得当前月的结束日期
     **/
    public static String getCurrentMonthEndDate() {
        // Last day of the current month; the current time of day is kept.
        Calendar cal = Calendar.getInstance();
        String str = "";
        try {
            cal.set(Calendar.DAY_OF_MONTH,
                    cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            str = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * 获得 calendar 所在月的结束日期
     **/
    public static String getCurrentMonthEndDate(Calendar calendar, SimpleDateFormat format) {
        String str = "";
        try {
            // Like the begin-date overload, this moves the caller's calendar, here to the last day
            // of its month.
            calendar.set(Calendar.DAY_OF_MONTH,
                    calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            str = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * 日期 date 前7天日期（date 为空时返回当前时间）
     *
     * @param date
     * @return
     */
    public static Date getBefore7DayDate(Date date) {
        // The span is six days: 1000*60*60*24*6 = 518,400,000 ms, which fits in int before
        // widening to long. A null date returns the current time unchanged.
        final long day7TimeMill = 1000 * 60 * 60 * 24 * 6;
        Date result = new Date();

        if (date != null) {
            long newTimeMill = date.getTime() - day7TimeMill;
            Log.d("coder", "==date.getTime():==" + date.getTime() + "  =newTimeMill:=" + newTimeMill);
            result.setTime(newTimeMill);
        }

        return result;
    }

    public static Date after7DayDate(Date date) {
        // Adds the same six-day span forward; a null date likewise returns the current time.
        final long day7TimeMill = 1000 * 60 * 60 * 24 * 6;
        Date result = new Date();

        if (date != null) {
            result.setTime(date.getTime() + day7TimeMill);
        }

        return result;
    }
}
