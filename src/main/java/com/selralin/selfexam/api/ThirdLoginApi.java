/*
 * Logs a user in through WeChat, QQ or Weibo by sending the provider's credentials to the service
 * as GET requests via ApiUtil, with results arriving at the callback. Each method adds the same
 * context fields: the fixed appId 41, the caller's gradeId, areaCode and fromPage, the channel
 * from the BaseApplication instance, source "android", and the first-launch time read through
 * GlobalConfig. Those reads happen at call time, so the application object must already exist when
 * a login starts.
 */
package com.selralin.selfexam.api;

import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.config.GlobalConfig;
import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class ThirdLoginApi {
    /**
     * Joining plain literals with + makes these compile-time constants, unlike the
     * StringBuffer-built URLs in SystemApi and ThirdBindApi.
     */
    private static final String GET_WX_USERINFO_URL= "https://www.exam-service.example/api/v1/"+"login/weixin/getUserInfo";
    private static final String GET_QQ_USERINFO_URL= "https://www.exam-service.example/api/v1/"+"login/qq/getUserInfo";
    private static final String GET_WEIBO_USERINFO_URL= "https://www.exam-service.example/api/v1/"+"login/weibo/getUserInfo";
    public static void getWeixinUserInfo(String code, long gradeId, String areaCode, String fromPage, MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("appId", 41);
        params.put("code", code);
        params.put("gradeId",gradeId);
        params.put("areaCode",areaCode);
        // The channel is read from the application instance on each call rather than stored in
        // this class.
        params.put("channel",BaseApplication.getInstance().getChannel());
        params.put("source", "android");
        params.put("fromPage",fromPage);
        params.put("launcherTime",GlobalConfig.appFirstLauncherTime(BaseApplication.getContext()));
        ApiUtil.get(GET_WX_USERINFO_URL,params,myCallBack);
    }

    public static void getQQUserInfo(String accessToken,String openId,String expiresIn,long gradeId,String areaCode,String fromPage,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("appId", 41);
        params.put("accessToken",accessToken);
        params.put("openId",openId);
        params.put("expiresIn",expiresIn);
        params.put("gradeId",gradeId);
        params.put("areaCode",areaCode);
        params.put("channel",BaseApplication.getInstance().getChannel());
        params.put("source", "android");
        params.put("fromPage",fromPage);
        // This reads the static BaseApplication.context field directly, where the WeChat and Weibo
        // variants call getContext(). Any change to how the context is set must keep this field
        // filled.
        params.put("launcherTime",GlobalConfig.appFirstLauncherTime(BaseApplication.context));
        ApiUtil.get(GET_QQ_USERINFO_URL,params,myCallBack);
    }

    public static void getWeiboUserInfo(String accessToken,String uid,String expiresIn,long gradeId,String areaCode,String fromPage,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("appId", 41);
        params.put("accessToken",accessToken);
        // Apart from sending the user identifier under uid instead of openId, this field set
        // matches the QQ call.
        params.put("uid",uid);
        params.put("expiresIn",expiresIn);
        params.put("gradeId",gradeId);
        params.put("areaCode",areaCode);
        params.put("channel",BaseApplication.getInstance().getChannel());
        params.put("source", "android");
        params.put("fromPage",fromPage);
        params.put("launcherTime",GlobalConfig.appFirstLauncherTime(BaseApplication.getContext()));
        ApiUtil.get(GET_WEIBO_USERINFO_URL,params,myCallBack);
    }
}
