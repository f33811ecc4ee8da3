/*
 * Fetches remote settings at startup and caches them in shared preferences so later code can read
 * them synchronously. init starts three requests: system dictionaries, app module config and
 * payment config. Each request has its own callback that writes only its own keys, so nothing here
 * depends on which reply arrives first. Every success handler first asks
 * ErrorCodeUtil.checkResponseCode whether the reply is usable and stores nothing otherwise.
 * Failures go only to the base callback, so previously saved values stay in place.
 */
package com.selralin.selfexam.app;

import android.content.Context;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.api.SystemApi;
import com.selralin.selfexam.config.OAuthConfig;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.sys.SysApp;
import com.selralin.selfexam.model.sys.SysAppPayConfig;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description: 程序初始化操作
 *
 */
public class AppInit {


    /**
     * The callbacks keep the passed Context and use it for every later preference write.
     */
    public static void init(Context context) {
        getSysDictData(context);
        getAppConfig(context);
        getAppPayConfig(context);
    }


    /**
     *
     * 获取应用支付的配置
     */
    private static void getAppPayConfig(Context context) {
        SystemApi.getAppPayConfig(new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onFailureCallBack(Call call, int errorCode, IOException e) {
                super.onFailureCallBack(call, errorCode, e);
            }

            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int responseCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, responseCode, jsonObject);
                if (ErrorCodeUtil.checkResponseCode(responseCode, context, jsonObject)) {
                    // Only when both the parsed wrapper and its object exist are the wxAppId and
                    // qqAppId values saved, under "app_pay_wx_app_id" and "app_pay_qq_app_id".
                    // Otherwise the previously stored ids remain.
                    ResultObject<SysAppPayConfig> resultObject = JSONHelper.getResultObject(jsonObject, SysAppPayConfig.class);
                    if (null != resultObject) {
                        if (null != resultObject.getObject()) {
                            SysAppPayConfig sysAppPayConfig = resultObject.getObject();
                            SharePreUtil.saveStringDataToSharePreference(context,
                                    "app_pay_wx_app_id",
                                    sysAppPayConfig.getWxAppId());
                            SharePreUtil.saveStringDataToSharePreference(context,
                                    "app_pay_qq_app_id",
                                    sysAppPayConfig.getQqAppId());
                        }
                    }
                }
            }
        });
    }


    /**
     * 获取系统字典数据
     *
     * @param context
     */
    private static void getSysDictData(Context context) {
        // Requests three dictionaries in one comma-separated list. The whole "object" member of
        // the reply is stored unparsed, as a string, under "dict_json".
        SystemApi.getSysDicts("vip_privilege,tiku_type,sw_default_header", new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onFailureCallBack(Call call, int errorCode, IOException e) {
                super.onFailureCallBack(call, errorCode, e);
            }

            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int responseCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, responseCode, jsonObject);
                if (ErrorCodeUtil.checkResponseCode(responseCode, context, jsonObject)) {
                    if (null != jsonObject) {
                        SharePreUtil.saveStringDataToSharePreference(context, "dict_json", jsonObject.optString("object"));
                    }
                }
            }
        });
    }

    private static void getAppConfig(Context context) {
        SystemApi.getAppConfig(new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onFailureCallBack(Call call, int errorCode, IOException e) {
                super.onFailureCallBack(call, errorCode, e);
            }

            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int responseCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, responseCode, jsonObject);
                if (ErrorCodeUtil.checkResponseCode(responseCode, context, jsonObject) && null != jsonObject) {
                    // A response lacking a parsable "object" gives no SysApp, and then no
                    // third-party login config is saved.
                    ResultObject<SysApp> resultObject = JSONHelper.getResultObject(jsonObject, SysApp.class);
                    SysApp sysApp = resultObject.getObject();
                    // The raw "object" JSON is stored, not a re-serialized SysApp, and
                    // AppConfigUtil.getSysApp parses this same string again on every lookup.
                    SharePreUtil.saveStringDataToSharePreference(context, "appmodule_config", jsonObject.optString("object"));
                    //保存第三方登录的配置
                    if (null != sysApp) {
                        OAuthConfig.saveAppOauthConfigJson(context, sysApp.getAppOAuthConfig());
                    }
                }
            }
        });
    }

}
