/*
 * Reads the saved WeChat Pay app id from shared preferences through the application context, so
 * callers need no context.
 */
package com.selralin.selfexam.config;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.app.BaseApplication;

/**
 * 支付配置：微信支付 appId 由 AppInit 从服务端（sys/app/payconfig）取得并保存
 */
public class PayConfig {
    public static String getWxAppId() {
        return SharePreUtil.getStringDataByKey(BaseApplication.getContext(), "app_pay_wx_app_id");
    }
}
