/*
 * Turns a timestamp string into a short display label. Empty or unparsable input gives "", and a
 * time today gives 今天 plus HH:mm. Any other day in the current year, past or future, gives month,
 * day and time, and any other year gives the full date and time.
 */
package com.selralin.selfexam.util;

import android.text.TextUtils;

import com.selralin.commonutil.DateTimeUtil;
import com.selralin.commonutil.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * app通用名创建时间显示
 * 1.如果时间是今天:显示“今天 10：55“
 * 2.如果时间是今年:显示 “5月18日 10:55“
 * 3.不是今年:显示 “2017-05-18 10:55”
 */
public class CreateTimeUtil {

    /**
     * 获取时间
     *
     * @param createAt
     * @return
     */
    public static String getDataStr(String createAt) {

        if (TextUtils.isEmpty(createAt)) {
            return "";
        }
        LogUtil.d("jife", "createAt:" + createAt);

        // 当前年
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);

        // 获取create时间的年份
        Calendar c = Calendar.getInstance();
        Date createDate = DateTimeUtil.parseDataStr(createAt);
        // Text the parser cannot read gives "", as empty input does.
        if (null == createDate) {
            return "";
        }
        c.setTime(createDate);
        int createYear = c.get(Calendar.YEAR);//年
        // 仅仅是日期相同，显示 11:11
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The same-day check compares both dates formatted as yyyy-MM-dd in the default time zone,
        // so 23:59 yesterday and 00:01 today count as different days.
        String dateCreate = sdf.format(createDate);
        String dateNow = sdf.format(new Date());
        if (dateCreate.equals(dateNow)) {
            SimpleDateFormat hmOnly = new SimpleDateFormat("HH:mm");
            String dateMsg = hmOnly.format(createDate);
            return "今天 " + dateMsg;
        } else if (nowYear == createYear) {
            // 显示 5月18日 10:55
            SimpleDateFormat smOnly = new SimpleDateFormat("M月d日 HH:mm");
            // Example: 10:55 on the 18th of May this year gives 5月18日 10:55; the M and d patterns
            // add no leading zero.
            String dateMsg = smOnly.format(createDate);
            return "" + dateMsg;
        } else {
            // 显示 2017-12-15 22:11
            SimpleDateFormat msHmOnly = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateMsg = msHmOnly.format(createDate);
            return dateMsg;
        }
    }

}
