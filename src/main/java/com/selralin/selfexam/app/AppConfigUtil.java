/*
 * Reads the module settings that AppInit stores under the "appmodule_config" preference and
 * answers lookups from them. Each lookup re-reads that preference, re-parses it into a SysApp,
 * then parses the SysApp's appConfig or vipModuleConfig string as a JSON object and reads one key.
 * A missing preference, an empty string or malformed JSON falls back to the caller's default, or
 * to true for the VIP check. Values are there only once AppInit's config request has succeeded.
 */
package com.selralin.selfexam.app;

import android.content.Context;
import android.text.TextUtils;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.model.sys.SysApp;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigUtil {
    public static SysApp getSysApp(Context context) {
        // Starting from an empty SysApp means an absent preference yields an object with no config
        // rather than null; callers still guard against a null parse result.
        SysApp sysApp = new SysApp();
        String json = SharePreUtil.getStringDataByKey(context, "appmodule_config");
        if (!TextUtils.isEmpty(json)) {
            sysApp = JSONHelper.getObject(json, SysApp.class);
        }
        return sysApp;
    }

    public static int getAppConfig(Context context, String moduleName, int defaultValue) {
        int resultValue = defaultValue;
        SysApp sysApp = getSysApp(context);
        if (sysApp != null) {
            String appConfig = sysApp.getAppConfig();
            if (!TextUtils.isEmpty(appConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(appConfig);
                    if (jsonObject.has(moduleName)) {
                        // optInt gives 0 when the key holds something that is not a number, so a
                        // present but non-numeric entry returns 0 rather than defaultValue.
                        resultValue = jsonObject.optInt(moduleName);
                    }
                } catch (JSONException e) {
                }
            }
        }
        LogUtil.d("jife", "=getSysAppAppConfig==moduleName:" + moduleName + "==resultValue:" + resultValue);
        return resultValue;
    }

    public static String getAppConfig(Context context, String moduleName, String defaultValue) {
        String resultValue = defaultValue;
        SysApp sysApp = getSysApp(context);
        if (sysApp != null) {
            String appConfig = sysApp.getAppConfig();
            if (!TextUtils.isEmpty(appConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(appConfig);
                    if (jsonObject.has(moduleName)) {
                        String moduleValue = jsonObject.optString(moduleName);
                        // An empty string stored under the key is treated like a missing key and
                        // keeps defaultValue.
                        if (!TextUtils.isEmpty(moduleValue)) {
                            resultValue = moduleValue;
                        }
                    } else {
                        LogUtil.d("jife", "==不包含==moduleName:" + moduleName);
                    }
                } catch (JSONException e) {
                }
            }
        }
        LogUtil.d("jife", "=getSysAppAppConfig==moduleName:" + moduleName + "==resultValue:" + resultValue);
        return resultValue;
    }

    public boolean isNeedVip(Context context, String moduleName) {
        boolean resultFlag = true;
        SysApp sysApp = getSysApp(context);
        if (sysApp != null) {
            String vipModuleConfig = sysApp.getVipModuleConfig();
            if (!TextUtils.isEmpty(vipModuleConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(vipModuleConfig);
                    // optInt returns 0 for an absent key, so a module missing from the VIP config
                    // needs no VIP. Only the value 1 requires it, while an empty or unparsable
                    // config keeps the default of true.
                    int isNeedVip = jsonObject.optInt(moduleName);
                    if (isNeedVip == 1) {
                        resultFlag = true;
                    } else {
                        resultFlag = false;
                    }
                } catch (JSONException e) {

                }
            }
        }
        return resultFlag;
    }

}
