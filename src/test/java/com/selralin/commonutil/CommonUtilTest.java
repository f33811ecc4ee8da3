/*
 * Pins the outputs of the plain commonutil helpers with worked cases. These cover Chinese ordinal
 * labels, clock and duration strings, tag stripping, and date comparison. Day counting is checked
 * across a leap day and a daylight-saving change, along with week and month boundaries and the
 * input validators.
 */
package com.selralin.commonutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void labelsAndDurations() {
        // 15 gives 十五 with no leading 一, and 40 gives 四十 with no trailing zero; each label here
        // ends with 、.
        assertEquals("七、", CommonUtil.getBigNumberStrByPostion(7));
        assertEquals("十五、", CommonUtil.getBigNumberStrByPostion(15));
        assertEquals("四十、", CommonUtil.getBigNumberStrByPostion(40));
        assertEquals("三十七、", CommonUtil.getBigNumberStrByPostion(37));
        // 125 s is 2 min 5 s, shown as mm:ss. 3725 s is 1 h 2 min 5 s, shown as hh:mm:ss. 360000 s
        // is 100 h and is capped at 99:59:59.
        assertEquals("00:00", CommonUtil.secondToTime(0));
        assertEquals("02:05", CommonUtil.secondToTime(125));
        assertEquals("01:02:05", CommonUtil.secondToTime(3725));
        assertEquals("99:59:59", CommonUtil.secondToTime(360000));
        // 90061000 ms is 90061 s, which is 86400 s (1 day) + 3600 + 60 + 1.
        assertEquals("1天1小时1分1秒", CommonUtil.formatTime(90061000L));
        assertEquals("a<b>c", CommonUtil.replaceSpanAndP("<p><span>a</span><b>c</p>"));
        assertTrue(CommonUtil.isStartsWithFile("file:///sdcard/a.png"));
        assertFalse(CommonUtil.isStartsWithFile("http://x/a.png"));
    }

    @Test
    public void datesCompareAndCount() {
        assertTrue(CommonUtil.isAfterTargetDate("2000-01-01 00:00:00"));
        assertFalse(CommonUtil.isAfterTargetDate("2999-01-01 00:00:00"));
        assertFalse(CommonUtil.isAfterTargetDate("not a date"));
        Calendar a = new GregorianCalendar(2024, Calendar.FEBRUARY, 27, 23, 0);
        Calendar b = new GregorianCalendar(2024, Calendar.MARCH, 1, 1, 0);
        // The two times are only 26 hours apart, but calendar dates are counted. Going from 27
        // February 2024 through the 28th and the leap day 29th to 1 March gives 3.
        assertEquals(3, CommonUtil.daysBetween(a.getTime(), b.getTime()));
        assertEquals(-3, CommonUtil.daysBetween(b.getTime(), a.getTime()));
        // The default zone is swapped so the calendars below are built in New York time. The
        // finally block restores it so later tests see the original zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));   // 夏令时 3 月 10 日开始
        try {
            Calendar before = new GregorianCalendar(2024, Calendar.MARCH, 9, 12, 0);
            Calendar after = new GregorianCalendar(2024, Calendar.MARCH, 11, 12, 0);
            // Noon to noon spans only 47 hours across the spring-forward day, yet it still counts
            // as 2 days.
            assertEquals(2, CommonUtil.daysBetween(before.getTime(), after.getTime()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dateTimeFormatsAndWeeks() {
        assertEquals("2015/07/12 10:30", DateTimeUtil.parseAndFormatDataStr("2015-07-12 10:30:45"));
        assertEquals("07-12 10:30", DateTimeUtil.parseAndFormatMDHSStr("2015-07-12 10:30:45"));
        assertEquals("", DateTimeUtil.parseAndFormatDataStr("12/07/2015"));
        assertEquals("", DateTimeUtil.parseAndFormatDataStr(null));
        Calendar wednesday = new GregorianCalendar(2015, Calendar.SEPTEMBER, 30, 9, 0);
        // 30 September 2015 is a Wednesday, and its week runs from Monday 28 September to Sunday 4
        // October. A Sunday (4 October) belongs to the week that began the Monday before.
        assertEquals("09/28", DateTimeUtil.getCurrentWeekMonday(wednesday));
        assertEquals("10/04", DateTimeUtil.getPreviousSunday(wednesday));
        Calendar sunday = new GregorianCalendar(2015, Calendar.OCTOBER, 4, 9, 0);
        assertEquals("09/28", DateTimeUtil.getCurrentWeekMonday(sunday));
        assertEquals("10/04", DateTimeUtil.getPreviousSunday(sunday));
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        // Months are passed 1-based, so 2 means February. 2024 is a leap year and ends February on
        // the 29th; 2023 ends it on the 28th.
        assertEquals("2024-02-01", DateTimeUtil.getCurrentMonthBeginDate(2024, 2, ymd));
        assertEquals("2024-02-29", DateTimeUtil.getCurrentMonthEndDate(2024, 2, ymd));
        assertEquals("2023-02-28", DateTimeUtil.getCurrentMonthEndDate(2023, 2, ymd));
        assertEquals("2015/09/30 09:00", DateTimeUtil.getYMDHMFormatDateTimeString(wednesday));
    }

    @Test
    public void validatorsAndStrings() {
        assertTrue(ValidatorUtil.isMobile("13812345678"));
        assertFalse(ValidatorUtil.isMobile("12812345678"));
        assertFalse(ValidatorUtil.isMobile("1381234567"));
        assertFalse(ValidatorUtil.isMobile(null));
        assertTrue(ValidatorUtil.isPassword("abc123"));
        assertFalse(ValidatorUtil.isPassword("abc12"));
        assertFalse(ValidatorUtil.isPassword("abc 123"));
        assertTrue(ValidatorUtil.isSpecialChar("小明@"));
        assertFalse(ValidatorUtil.isSpecialChar("小明_abc1"));
        assertTrue(StringUtil.isWhiteSpace("小 明"));
        assertFalse(StringUtil.isWhiteSpace("小明"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", Md5Util.encryption(null).toUpperCase());
    }
}
