/*
 * Static helpers for display text and small checks. They build Chinese ordinal labels and
 * clock-style durations, load asset text, compare and count dates, strip simple tags, look up
 * installed packages and detect file URIs. The methods share no state. secondToTime relies on
 * append00 for two-digit padding. isAfterTargetDate parses the same yyyy-MM-dd HH:mm:ss layout
 * that DateTimeUtil uses.
 */
package com.selralin.commonutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.selralin.commonutil.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtil {

    /**
     * 将序号转换为中文数字并加上顿号，如 1 -> 一、
     */
    public static String getBigNumberStrByPostion(int index) {
        // Array positions match digit values, so mCharsNum[7] is '七'. 0 through 10 map directly.
        // Only indexes below 100 produce a numeral; any other value reaching the end gets just the
        // separator.
        char[] mCharsNum = new char[]{'零', '一',
                '二', '三', '四', '五', '六', '七', '八', '九', '十'};
        StringBuffer sb = new StringBuffer();

        if (index <= 10) {
            sb.append(mCharsNum[index]);
        } else if (index > 10 && index < 100) {
            // Three shapes: exact tens such as 40 give "四十", teens such as 15 give "十五" with no
            // leading one, and others such as 37 give "三十七".
            int low = index % 10;
            if (low == 0) {
                sb.append(mCharsNum[index / 10]);
                sb.append("十");
            } else if (index < 20) {
                sb.append("十").append(mCharsNum[low]);
            } else {
                sb.append(mCharsNum[index / 10]);
                sb.append("十");
                sb.append(mCharsNum[low]);
            }
        }
        return sb.append("、").toString();
    }

    public static String secondToTime(int second) {
        // Zero and negative inputs both render as "00:00".
        if (second <= 0) {
            return "00:00";
        } else {
            int miniteTotal = second / 60;
            // Under an hour only two fields appear: 125 seconds gives 2 minutes and 5 seconds,
            // "02:05".
            if (miniteTotal < 60) {
                int lastS = second % 60;
                return append00(miniteTotal) + ":" + append00(lastS);
            } else {
                int hour = miniteTotal / 60;
                // Totals of 100 hours (360000 seconds) or more are clamped to "99:59:59".
                if (hour > 99) {
                    return "99:59:59";
                }
                int minite = miniteTotal % 60;

                // Example: 3725 seconds gives miniteTotal 62, hour 1 and minite 2. Then 3725 -
                // 3600 - 120 = 5, so the result is "01:02:05".
                int lastS = second - hour * 3600 - minite * 60;
                return append00(hour) + ":" + append00(minite) + ":" + append00(lastS);
            }
        }

    }

    public static String append00(long min) {
        // Values below 10 get a leading zero, so 7 becomes "07".
        if (min >= 10) {
            return String.valueOf(min);
        }
        return new StringBuffer("0").append(min).toString();
    }

    /**
     * 描述：读取assets目录下的json文件数据.
     *
     * @return the json
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // readLine drops line terminators, so a multi-line file comes back joined into one
            // line. An IOException is only printed, and whatever was read so far is returned,
            // possibly "".
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /*
     * 判断当前时间是否在目标时间（yyyy-MM-dd HH:mm:ss）之后
     */
    public static boolean isAfterTargetDate(String targetDate) {
        LogUtil.d("jife", "==isAfterTargetDate=targetDate:=====" + targetDate);
        // curDate is taken before tarDate. If parsing fails, tarDate keeps its own creation time,
        // which is not earlier than curDate, so the method returns false.
        Calendar curDate = Calendar.getInstance();//获取当前日期
        Calendar tarDate = Calendar.getInstance();//获取目标时间日期
        try {
            tarDate.setTime(new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").parse(targetDate));
        } catch (Exception e) {
        }
        if (curDate.after(tarDate)) {
            LogUtil.d("jife", "===在这之后=====");
            return true;
        } else {
            LogUtil.d("jife", "===在这之前=====");
            return false;
        }
    }

    /**
     * 计算两个日期之间相差的天数
     */
    public static int daysBetween(Date smdate, Date bdate) {
        Calendar cal = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();
        cal.setTime(smdate);
        cal1.setTime(bdate);
        // Clearing hour, minute and second puts both values on their day's start once the leftover
        // milliseconds are dropped by the division by 1000. Rounding absorbs the hour a
        // daylight-saving change adds or removes. The result is negative when bdate precedes smdate.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        int time2 = (int) (cal1.getTime().getTime() / 1000);
        int time1 = (int) (cal.getTime().getTime() / 1000);
        int between_days = Math.round((time2 - time1) / (3600f * 24));
        return between_days;
    }

    public static String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // Units are peeled off in turn: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second,
        // "1天1小时1分1秒". Zero units are skipped, so anything under 1000 ms yields "".
        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分");
        }
        if (second > 0) {
            sb.append(second + "秒");
        }
        return sb.toString();

    }

    /**
     * 去掉字符串中的 span 与 p 标签
     */
    public static String replaceSpanAndP(String str) {
        // Only bare tags are removed, not ones with attributes. Closing tags go only when the
        // matching opening tag appears.
        if (str.contains("<span>")) {
            str = str.replace("<span>", "");
            str = str.replace("</span>", "");
        }

        if (str.contains("<p>")) {
            str = str.replace("<p>", "");
            str = str.replace("</p>", "");
        }
        return str;
    }

    /**
     * 根据包名判断apk是否安装
     *
     * @param context
     * @param packageName
     * @return true为安装，false为未安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept. An
            // unknown name surfaces as NameNotFoundException and maps to false.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断路径是不是以 file:// 开头
     *
     * @return
     */
    public static boolean isStartsWithFile(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        if (path.startsWith("file://")) {
            return true;
        }
        return false;
    }

}
