/*
 * Wraps the exam service's system endpoints as static calls that return nothing: feedback,
 * messages, dictionaries, app version and configuration, agreements, FAQ and banners. Each request
 * method fills a fresh HttpRequestParams with its arguments and passes the URL, params and
 * callback to ApiUtil, so results come back only through the MyResponseCallBack. The endpoint URLs
 * are joined from a shared base path once, when the class is initialised. The three
 * String-returning helpers instead build page or image addresses on every call and make no request
 * themselves. No state is shared between calls.
 */
package com.selralin.selfexam.api;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class SystemApi {
    /**
     * Because these are built with StringBuffer, they are not compile-time constants. Each is
     * evaluated once during class initialisation as base path plus endpoint suffix.
     */
    private static final String ADDFEEDBACK_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/feedback/add").toString();
    private static final String SYSMESSAGE_LIST_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/message/list").toString();
    private static final String SYSMESSAGE_DETAIL_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/message/detail").toString();
    private static final String GETSYSDICTS_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/dict/list").toString();

    private static final String APP_CHECKUPDATE_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/app/checkUpdate").toString();
    private static final String APP_PUBDATE_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/app/getPubDate").toString();
    private static final String APP_CONFIG_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/app/config").toString();
    private static final String APP_PAY_CONFIG_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/app/payconfig").toString();
    private static final String APP_PUSH_CONFIG_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/app/pushconfig").toString();
    private static final String SYS_CONFIG_GETADDESC_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/config/getAdDesc").toString();
    private static final String SYS_AGREEMENT_GETVERSION_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/agreement/getVersion").toString();
    private static final String SYS_FAQ_LIST_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/faq/list").toString();
    private static final String SYS_FAQ_DETAIL_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/faq/detail").toString();
    private static final String SYS_APP_BANNER_LIST_URL = new StringBuffer("https://www.exam-service.example/api/v1/").append("sys/banner/list").toString();

    /**
     * Feedback is the only POST request in this class; every other request here uses GET.
     */
    public static void addFeedBack(String content,int contactType,String contact,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("content",content);
        // contactType is sent as an int alongside the free-form contact string, with no check that
        // the two agree.
        params.put("contactType",contactType);
        params.put("contact",contact);
        ApiUtil.post(ADDFEEDBACK_URL,params,myCallBack);
    }

    /**
     * 消息列表
     * @param page
     * @param limit
     * @param myCallBack
     */
    public static void getMessageList(int page,int limit,MyResponseCallBack myCallBack){
        // page and limit are passed through unchecked, so any range rule on them is left to the
        // server.
        HttpRequestParams params=new HttpRequestParams();
        params.put("page",page);
        params.put("limit",limit);
        ApiUtil.get(SYSMESSAGE_LIST_URL,params,myCallBack);
    }

    public static void getMessageDetail(long id,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("id",id);
        ApiUtil.get(SYSMESSAGE_DETAIL_URL,params,myCallBack);
    }

    public static void getSysDicts(String keys,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // keys is sent as one string parameter, with no splitting or validation here.
        params.put("keys",keys);
        ApiUtil.get(GETSYSDICTS_URL,params,myCallBack);
    }

    public static void getLastAppVersion(MyResponseCallBack myCallBack){
        // This sends an empty but non-null params object, as the other no-argument config calls
        // below do.
        HttpRequestParams params=new HttpRequestParams();
        ApiUtil.get(APP_CHECKUPDATE_URL,params,myCallBack);
    }

    public static void getPubDate(int versionCode,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // versionCode is the only parameter and is sent as an int.
        params.put("versionCode",versionCode);
        ApiUtil.get(APP_PUBDATE_URL,params,myCallBack);
    }

    public static void getAppConfig(MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        ApiUtil.get(APP_CONFIG_URL,params,myCallBack);
    }

    public static void getAppPayConfig(MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        ApiUtil.get(APP_PAY_CONFIG_URL,params,myCallBack);
    }

    public static void getAppPushConfig(MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        ApiUtil.get(APP_PUSH_CONFIG_URL,params,myCallBack);
    }

    public static void getAdDesc(MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        ApiUtil.get(SYS_CONFIG_GETADDESC_URL,params,myCallBack);
    }

    public static String getUserAgreementUrl(){
        // The address is rebuilt on every call under the zk base path rather than the api one. The
        // result is that base followed by agreement/userAgreement/41, with 41 appended as a fixed
        // number.
        StringBuffer sb = new StringBuffer("https://www.exam-service.example/zk/api/v1/");
        sb.append("agreement/userAgreement/").append(41);
        return sb.toString();
    }

    public static String getRecruitUrl(){
        StringBuffer sb = new StringBuffer("https://www.exam-service.example/zk/api/v1/");
        // This follows the same pattern as getUserAgreementUrl, so the result ends in
        // sys/recruit/41.
        sb.append("sys/recruit/").append(41);
        return sb.toString();
    }

    public static String  getImageCodeUrl(String uuid){
        // This uses the bare host with no api path and puts uuid into the query string unencoded.
        // A uuid of abc gives host + /sys/user/captcha.jpg?uuid=abc, so the caller must supply a
        // URL-safe value.
        StringBuffer sb = new StringBuffer("https://www.exam-service.example");
        sb.append("/sys/user/captcha.jpg?").append("uuid=").append(uuid);
        return sb.toString();
    }

    public static void getPrivacyAgreementVer(MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // The agreement version request carries no arguments.
        ApiUtil.get(SYS_AGREEMENT_GETVERSION_URL,params,myCallBack);
    }

    /**
     * 问题列表
     * @param page
     * @param limit
     * @param myCallBack
     */
    public static void getFaqList(int page,int limit,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("page",page);
        params.put("limit",limit);
        ApiUtil.get(SYS_FAQ_LIST_URL,params,myCallBack);
    }

    public static void getFaqDetail(int id,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // The FAQ id is an int here, whereas getMessageDetail takes a long.
        params.put("id",id);
        ApiUtil.get(SYS_FAQ_DETAIL_URL,params,myCallBack);
    }

    /**
     * 广告位列表
     * @param page
     * @param limit
     * @param myCallBack
     */
    public static void getAppBannerList(int page,int limit,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("page",page);
        params.put("limit",limit);
        ApiUtil.get(SYS_APP_BANNER_LIST_URL,params,myCallBack);
    }
}
