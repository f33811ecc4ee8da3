/*
 * Covers account operations: login, registration, logout, profile reads and edits, password
 * change, phone binding, the membership check and account deletion. Each method packs its
 * arguments into request params and passes them, with the endpoint URL and callback, to ApiUtil.
 * User detail and the membership check use GET, while the other calls use POST. Results reach only
 * the callback. Apart from the explicit uid and token arguments, nothing here says which user a
 * call acts on.
 */
package com.selralin.selfexam.api;

import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.config.GlobalConfig;
import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

import java.io.File;

/**
 * 个人中心
 */
public class UserApi {
    private static final String LOGIN_URL= "https://www.exam-service.example/api/v1/"+"user/login";
    private static final String REGISTER_URL= "https://www.exam-service.example/api/v1/"+"user/register";
    private static final String LOGOUT_URL= "https://www.exam-service.example/api/v1/"+"user/logout";
    private static final String USERDETAIL_URL= "https://www.exam-service.example/api/v1/"+"user/detail";
    private static final String CHANGEPWD_URL= "https://www.exam-service.example/api/v1/"+"user/changepwd";
    private static final String CHANGEHEADER_URL= "https://www.exam-service.example/api/v1/"+"user/changeHeader";
    private static final String CHANGEINFO_URL= "https://www.exam-service.example/api/v1/"+"user/changeInfo";
    private static final String BINDPHONE_URL= "https://www.exam-service.example/api/v1/"+"user/bindPhone";

    private static final String CHECKUSERISVIP_URL= "https://www.exam-service.example/api/v1/"+"user/checkUserIsVip";
    private static final String DESTORYACCOUNT_URL= "https://www.exam-service.example/api/v1/"+"user/destoryAccount";

    /**
     * 登陆
     * @param userName 用户名
     * @param password 密码
     * @param myCallBack
     */
    public static void login(String userName, String password, MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // Credentials go into the params exactly as given; no hashing or trimming happens here.
        params.put("userName", userName);
        params.put("password",password);
        ApiUtil.post(LOGIN_URL,params,myCallBack);
    }

    /**
     * 注册
     * @param userName
     * @param password
     * @param nickName
     * @param gradeId
     * @param gender
     * @param areaCode
     * @param fromPage
     * @param smsCode
     * @param myCallBack
     */
    public static void register(String userName, String password, String nickName,int gender, int gradeId, String areaCode,String fromPage,String smsCode,MyResponseCallBack myCallBack){
        // The signature takes nickName, then gender, then gradeId, which differs from the order in
        // the doc comment. Both are ints, so swapped arguments still compile. launcherTime is
        // added from GlobalConfig using the application context, as in the third-party logins.
        HttpRequestParams params=new HttpRequestParams();
        params.put("userName", userName);
        params.put("password", password);
        params.put("nickName", nickName);
        params.put("gender", gender);
        params.put("gradeId",gradeId);
        params.put("areaCode",areaCode);
        params.put("fromPage",fromPage);
        params.put("smsCode",smsCode);
        params.put("launcherTime",GlobalConfig.appFirstLauncherTime(BaseApplication.getContext()));
        ApiUtil.post(REGISTER_URL,params,myCallBack);
    }

    /**
     * 登出
     * @param myCallBack
     */
    public static void logout(MyResponseCallBack myCallBack){
        // This is the one call here that passes null instead of a params object, so how the
        // request is built is decided inside ApiUtil.post.
        ApiUtil.post(LOGOUT_URL,null,myCallBack);
    }

    /**
     * 获取用户详情
     * @param myCallBack
     */
    public static void getUserDetail(long uid,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("uid",uid);
        ApiUtil.get(USERDETAIL_URL,params,myCallBack);
    }

    public static void changePwd(String token,String oldPwd,String newPwd,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // The token travels as an ordinary parameter next to the old and new passwords.
        params.put("token", token);
        params.put("oldPwd",oldPwd);
        params.put("newPwd",newPwd);
        ApiUtil.post(CHANGEPWD_URL,params,myCallBack);
    }

    public static void changeHeader(String headerPath,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // The two changeHeader overloads share one endpoint but send different keys. This one
        // sends a path string under headerPath, while the File overload below sends the image
        // itself under header.
        params.put("headerPath", headerPath);
        ApiUtil.post(CHANGEHEADER_URL,params,myCallBack);
    }
    public static void changeHeader(File headerFile, MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("header", headerFile);
        ApiUtil.post(CHANGEHEADER_URL,params,myCallBack);
    }
    public static void changeInfo(File headerFile,String nickName,String mobile ,int gender,long gradeId,String areaCode,String signature, MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // A null file leaves the header key out, so the profile can change without a new image.
        // The other fields are always put, whatever their value.
        if(headerFile != null) {
            params.put("header", headerFile);
        }
        params.put("nickName", nickName);
        params.put("mobile", mobile);
        params.put("gender",gender);
        params.put("gradeId",gradeId);
        params.put("areaCode",areaCode);
        params.put("signature", signature);

        ApiUtil.post(CHANGEINFO_URL,params,myCallBack);
    }
    public static void bindPhone(String phone,String password,String smsCode,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // The phone, password and SMS code all go together in a single POST.
        params.put("phone", phone);
        params.put("password",password);
        params.put("smsCode",smsCode);
        ApiUtil.post(BINDPHONE_URL,params,myCallBack);
    }

    /**
     * 查询当前用户是否为会员
     * @param myCallBack
     */
    public static void checkUserIsVip(MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // This call carries no arguments, but an empty params object still goes to ApiUtil.get.
        ApiUtil.get(CHECKUSERISVIP_URL,params,myCallBack);
    }

    /**
     * 销户接口
     * @param myCallBack
     */
    public static void destoryAccount(MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // Account deletion sends an empty, non-null params object by POST, unlike logout, which
        // passes null.
        ApiUtil.post(DESTORYACCOUNT_URL,params,myCallBack);
    }
}
