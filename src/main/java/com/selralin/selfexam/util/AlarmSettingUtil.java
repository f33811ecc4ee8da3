/*
 * Shows a date picker seeded with the date stored in shared preferences, or with today when none
 * is stored, and saves a newly picked date. The picked date is first checked against the current
 * moment. Only if it differs from the seeded date is it written back, as three ints plus a
 * yyyy-MM-dd string. An alarm-time-changed event is then posted on the default EventBus so
 * subscribers can react.
 */
package com.selralin.selfexam.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.constants.eventbus.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class AlarmSettingUtil {

    /**
     * These three hold the date the dialog was opened with, as shared static state that the
     * listener compares against when a date is picked. The month is zero-based, as in
     * Calendar.MONTH.
     */
    static int setYear;
    static int setMonth;
    static int setDay;

    public static void showDatePickerDialog(final Context context, boolean isNightMode) {
        Calendar c = Calendar.getInstance();
        setYear = SharePreUtil.getIntDataByKey(context, "left_year", 0);
        setMonth = SharePreUtil.getIntDataByKey(context, "left_month", 0);
        setDay = SharePreUtil.getIntDataByKey(context, "left_day", 0);
        // A stored year of 0 is the fallback for an absent key, so it means no date has been saved
        // yet.
        if (setYear == 0) {
            setYear = c.get(Calendar.YEAR);
            setMonth = c.get(Calendar.MONTH);
            setDay = c.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                  int dayOfMonth) {
                LogUtil.d("jife", "year" + year + "=monthOfYear" + monthOfYear + "=dayOfMonth" + dayOfMonth);
                Calendar nowC = Calendar.getInstance();
                nowC.set(Calendar.YEAR, year);
                nowC.set(Calendar.MONTH, monthOfYear);
                nowC.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // nowC keeps the current time of day, so the picked day is compared with the
                // current moment; an earlier one shows a toast and stores nothing.
                if (nowC.before(Calendar.getInstance())) {
                    ToastUtil.showMessage(context, "设置的时间不能早于当前时间");
                    return;
                }
                // Re-picking the seeded date skips both the writes and the event. monthOfYear is
                // zero-based: choosing June gives 5, which is saved as 5 while left_time shows it
                // as 06.
                if (setYear != year || monthOfYear != setMonth || dayOfMonth != setDay) {
                    SharePreUtil.saveIntDataToSharePreference(context, "left_year", year);
                    SharePreUtil.saveIntDataToSharePreference(context, "left_month", monthOfYear);
                    SharePreUtil.saveIntDataToSharePreference(context, "left_day", dayOfMonth);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    SharePreUtil.saveStringDataToSharePreference(context, "left_time", df.format(nowC.getTime()));
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.ALARM_TIME_CHANGED_MSGWHAT));
                }
            }
        };

        Dialog dialog;
        if (isNightMode) {
            dialog = new DatePickerDialog(context, R.style.NightDialog, onDateSetListener, setYear, setMonth, setDay);
        } else {
            dialog = new DatePickerDialog(context, onDateSetListener, setYear, setMonth, setDay);
        }
        dialog.show();
    }

}
