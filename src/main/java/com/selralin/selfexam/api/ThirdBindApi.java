/*
 * Sends third-party account binding requests for WeChat, QQ and Weibo as GET calls through
 * ApiUtil, with each reply delivered to the given callback. Every request carries the fixed appId
 * 41 alongside that provider's credentials. WeChat sends an authorization code, while QQ and Weibo
 * send an access token, a user identifier and an expiry.
 */
package com.selralin.selfexam.api;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class ThirdBindApi {
    private static final String BIND_WEIXIN_URL=new StringBuffer("https://www.exam-service.example/api/v1/").append("bind/weixin").toString();
    private static final String BIND_QQ_URL=new StringBuffer("https://www.exam-service.example/api/v1/").append("bind/qq").toString();
    private static final String BIND_WEIBO_URL=new StringBuffer("https://www.exam-service.example/api/v1/").append("bind/weibo").toString();

    public static void bindWeixinUserInfo(String code,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("appId", 41);
        params.put("code", code);
        ApiUtil.get(BIND_WEIXIN_URL,params,myCallBack);
    }

    public static void bindQQUserInfo(String accessToken,String openId,String expiresIn,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("appId", 41);
        // expiresIn is forwarded as whatever string the caller supplies, with no parsing or
        // checks.
        params.put("accessToken",accessToken);
        params.put("openId",openId);
        params.put("expiresIn",expiresIn);

        ApiUtil.get(BIND_QQ_URL,params,myCallBack);
    }

    public static void bindWeiboUserInfo(String accessToken,String uid,String expiresIn,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("appId", 41);
        params.put("accessToken",accessToken);
        // Weibo sends its user identifier under uid, where QQ uses openId.
        params.put("uid",uid);
        params.put("expiresIn",expiresIn);
        ApiUtil.get(BIND_WEIBO_URL,params,myCallBack);
    }
}
