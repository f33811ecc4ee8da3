/*
 * Application entry point that sets up process-wide services once and exposes login and VIP checks
 * backed by shared preferences. onCreate assigns the static context and instance before anything
 * else. getContext, getInstance, isVip, isLogin and getChannel all depend on those fields, so they
 * work only after onCreate has run. Analytics is initialised here only when the "agreement_ok"
 * preference equals 1. Otherwise onCreate leaves the analytics SDK untouched, and initUmengSdk
 * stays public for a later call.
 */
package com.selralin.selfexam.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selralin.commonui.imagebrowse.ZoomMediaLoader;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.activity.photoview.PhotoImageLoader;
import com.selralin.selfexam.http.HttpCommon;
import com.selralin.selfexam.http.log.HttpLogger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BaseApplication extends Application {

    private static BaseApplication application;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the preference reads below and the static accessors all use this
        // field.
        context = getApplicationContext();
        application = this;
        HttpCommon.init(this);
        //调试模式
        HttpLogger.debug(false);
        LogUtil.setLogON(false);
        // Records the first launch time only once: the key is written when it is empty and never
        // overwritten here. It uses the same pattern that isLogin parses.
        if (TextUtils.isEmpty(SharePreUtil.getStringDataByKey(context, "first_launcher_time"))) {
            SharePreUtil.saveStringDataToSharePreference(context, "first_launcher_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        //=====================简易图片浏览控件===========start============
        ZoomMediaLoader.getInstance().init(new PhotoImageLoader());
        //=====================简易图片浏览控件===========end============
        int agreementStatus = SharePreUtil.getIntDataByKey(this, "agreement_ok", 0);
        // Pre-initialisation failures are logged and swallowed, so initUmengSdk still runs.
        if (agreementStatus == 1) {
            try {
                UMConfigure.preInit(context, "UMENG_APPKEY_PLACEHOLDER", getChannel());
            } catch (Exception e) {
                LogUtil.e("jife", "==preInit==e:" + e.toString());
            }
            initUmengSdk();
        }
    }

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized BaseApplication getInstance() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public void initUmengSdk() {
        try {
            UMConfigure.setLogEnabled(false);
            UMConfigure.init(this, "UMENG_APPKEY_PLACEHOLDER", getChannel(),
                    UMConfigure.DEVICE_TYPE_PHONE, "");
            //页面统计
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } catch (Exception e) {
            LogUtil.e("jife", "==initUMSDKAndPushSDK==e:" + e.toString());
        }
    }

    public String getChannel() {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The resulting exception is
            // caught like any lookup failure, and the channel falls back to an empty string.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            LogUtil.e("jife", " ======umeng_channel == " + channel);
        } catch (Exception e) {
            LogUtil.e("jife", "==checkIsSamsung=" + e.getMessage() + e.toString());
            channel = "";
        }
        return channel;
    }


    public boolean isVip() {
        int isVipStatus = SharePreUtil.getIntDataByKey(context, "is_vip", 0);
        // Only a stored 1 counts as VIP; a missing key reads as the default 0.
        return isVipStatus == 1;
    }

    /**
     * A non-empty "token" counts while its saved expiry time lies ahead; a token saved without an
     * expiry time counts as it is, and one whose expiry cannot be parsed does not.
     */
    public boolean isLogin() {
        boolean isLoginOk = false;
        String tokenStr = SharePreUtil.getStringDataByKey(context, "token");
        if (!TextUtils.isEmpty(tokenStr)) {
            String createTimeStr = SharePreUtil.getStringDataByKey(context, "token_expire_time");
            if (!TextUtils.isEmpty(createTimeStr)) {
                Calendar nowCal = Calendar.getInstance();
                Calendar expireCal = Calendar.getInstance();
                try {
                    expireCal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTimeStr));
                    // after is strict, so a token whose expiry equals the current instant is
                    // already treated as logged out.
                    if (expireCal.after(nowCal)) {
                        isLoginOk = true;
                    }
                } catch (ParseException e) {
                }
            } else {
                isLoginOk = true;
            }
        }
        LogUtil.e("jife", "==isLogin==:" + isLoginOk);
        return isLoginOk;
    }


}
