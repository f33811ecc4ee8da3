/*
 * Stores the third-party login settings as one JSON string in shared preferences and reads single
 * fields from it. Each getter parses the saved string again on every call.
 */
package com.selralin.selfexam.config;

import android.content.Context;
import android.text.TextUtils;

import com.selralin.commonutil.SharePreUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录配置：AppInit 把服务端下发的 JSON 串（SysApp.appOAuthConfig）保存在本地，
 * 键为 wxAppId、qqAppId、weiboAppKey、weiboRedirectUrl、weiboScope；未保存时为空串
 */
public class OAuthConfig {
    private static final String KEY = "app_oauth_config";

    public static void saveAppOauthConfigJson(Context context, String json) {
        // 没有下发配置时保留之前保存的
        if (!TextUtils.isEmpty(json)) {
            SharePreUtil.saveStringDataToSharePreference(context, KEY, json);
        }
    }

    private static String get(Context context, String name) {
        try {
            // Falls back to "{}" when nothing is saved, and optString returns an empty string for
            // a missing key, so a missing field reads as empty.
            return new JSONObject(SharePreUtil.getStringDataByKey(context, KEY, "{}")).optString(name);
        } catch (JSONException e) {
            // Saved text that is not valid JSON also reads as empty.
            return "";
        }
    }

    public static String getWxAppId(Context context) {
        return get(context, "wxAppId");
    }

    public static String getQQAppId(Context context) {
        return get(context, "qqAppId");
    }

    public static String getWeiboAppKey(Context context) {
        return get(context, "weiboAppKey");
    }

    public static String getWeiboRedirectUrl(Context context) {
        return get(context, "weiboRedirectUrl");
    }

    public static String getWeiboScope(Context context) {
        return get(context, "weiboScope");
    }
}
