/*
 * Requests, checks and looks up phone verification. getCode goes through GET, while validateCode
 * and checkPhone go through POST. So only the last two stop early when the network is unavailable.
 */
package com.selralin.selfexam.api;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class SmsRecordApi {
    private final static String GET_CODE_URL = "https://api.service.example/api/v1/sms/getCode";
    private final static String VALIDATE_CODE_URL = "https://api.service.example/api/v1/sms/validateCode";
    private final static String CHECK_PHONE_URL = "https://api.service.example/api/v1/sms/checkPhone";

    /**
     * 获取短信验证码
     */
    public static void getCode(String phone, int type, MyResponseCallBack myCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // appId 41 is put here, and ApiUtil.get puts the same value again before signing.
        requestParams.put("appId", 41);
        requestParams.put("phone", phone);
        requestParams.put("type", type);
        ApiUtil.get(GET_CODE_URL, requestParams, myCallBack);
    }

    /**
     * 验证短信验证码
     */
    public static void validateCode(String phone, String code, int type, MyResponseCallBack myCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Sent by POST, so ApiUtil.post first checks the network and returns without calling
        // myCallBack when it is down.
        requestParams.put("appId", 41);
        requestParams.put("phone", phone);
        requestParams.put("code", code);
        requestParams.put("type", type);
        ApiUtil.post(VALIDATE_CODE_URL, requestParams, myCallBack);
    }

    /**
     * 效验手机号码是否已经注册
     */
    public static void checkPhone(String phone, String nickName, MyResponseCallBack myCallBack) {
        // No appId is put here, but ApiUtil.post adds appId 41 itself.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.put("phone", phone);
        requestParams.put("nickName", nickName);
        ApiUtil.post(CHECK_PHONE_URL, requestParams, myCallBack);
    }

}
