/*
 * Wraps one process-wide Tencent instance for QQ login and for sharing to QQ and Qzone. init
 * builds the singleton with a Tencent created from the app id, and getInstance only hands it back.
 * If getInstance runs first, it stores an instance without a Tencent, and a later init then
 * changes nothing. Login first asks isInstallQQApp and returns quietly when QQ is missing. The
 * share methods skip that check and go straight to Tencent with a Bundle and the caller's
 * listener, which receives the results.
 */
package com.selralin.commonoauth.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selralin.commonoauth.qq.listener.BaseUIListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQOAuthApi {

  /**
   * Set by whichever of init or getInstance runs first and never replaced afterward.
   */
  private static QQOAuthApi qqApi = null;
  private static final String SCOPE_GET_USER_INFO = "get_simple_userinfo";
  private Tencent tencent;
  public static final String LOGIN_TAG = "LOGIN_TAG";
  public static final String SHARE_TO_QQ_TAG = "SHARE_TO_QQ_TAG";
  public static final String SHARE_TO_QZONE_TAG = "SHARE_TO_QZONE_TAG";

  private QQOAuthApi() {

  }

  private QQOAuthApi(Context context, String QQAppId) {
    if (null == tencent) {
      // Uses the application context rather than the given one, so a short-lived Activity passed
      // to init is not the context handed to Tencent.
      tencent = Tencent.createInstance(QQAppId, context.getApplicationContext());
    }
  }

  public static synchronized QQOAuthApi getInstance() {
    if (qqApi == null) {
      qqApi = new QQOAuthApi();
    }
    return qqApi;
  }

  /**
   * Must run before the first getInstance call to have any effect, since it only builds an
   * instance while none exists.
   */
  public static void init(Context context, String QQAppId){
    if (qqApi == null) {
      qqApi = new QQOAuthApi(context,QQAppId);
    }
  }

  public Tencent getTencent() {
    return tencent;
  }

  /**
   * <p>
   *   功能描述：QQ登录<br/>
   *
   * </p>
   * @param context
   * @return void
   */
  public void loginToQQ(Context context,IUiListener iUiListener) {
    if (!isInstallQQApp(context)) {
      return;
    }
    Log.d(LOGIN_TAG, "=======loginToQQ=======");
    // The context must be an Activity because it is cast here, and a non-Activity context throws
    // ClassCastException; the scope requested is SCOPE_GET_USER_INFO.
    getTencent().login((Activity)context, SCOPE_GET_USER_INFO, iUiListener);
  }

  /**
   * <p>
   * 功能描述：分享文字，图片到QQ
   * </p>
   */
  public void shareToQQ(Context context, String title,
                         String summary, String targetUrl, String imageUrl,BaseUIListener baseUIListener) {
    Log.d(SHARE_TO_QQ_TAG, "=======shareToQQ=======");
    // With an empty or null imageUrl the bundle gets no imageUrl key, so a QQ share can go out
    // without a picture.
    Bundle bundle = getShareBundle(title, summary, targetUrl,
            imageUrl);
    getTencent().shareToQQ((Activity)context, bundle, baseUIListener);
  }

  /**
   * 该接口提供以下功能：、、、
   * <ul>
   * <li>①分享一张图片：参数说明：title-分享卡片标题，summary-分享卡片摘要；
   * imageUrl–分享图片的URL或者本地路径，targetUrl可以为空</li>
   * <li>②分享一张图片加一段链接文案：title–分享卡片标题，
   * summary–链接文案，imageUrl–分享图片的URL或者本地路径，
   * targetUrl–分享图片跳转页面的URL</li>
   * <li>③分享多张图片：参数说明：title–分享卡片标题，summary–分享卡片描述，
   * imageUrl－多张图片的URL或本地路径，targetUrl可以为空
   * <font color="red">注：目前接口只能一次分享其中一张图片，</font>
   * 多张图片传ArrayList＜String＞即可，由于QQ空间λSDK目前还未提供多图展现的功能
   * </ul>
   *
   * @param context
   * @param title
   * @param summary
   * @param targetUrl
   * @param imageUrl
   * @param baseUIListener
   */
  public void shareToQzone(Context context, String title,
                         String summary, String targetUrl,
                         String imageUrl,  BaseUIListener baseUIListener) {
    Log.d(SHARE_TO_QZONE_TAG, "=======shareToQzone=======");
    Bundle params = new Bundle();
    // Both the QQ and the Qzone bundles use req_type 1.
    params.putInt("req_type", 1);
    params.putString("title", title);
    params.putString("summary",
            summary);
    params.putString("targetUrl",
            targetUrl);
    // Qzone takes images as a string list, so an empty or null imageUrl still leaves an empty list
    // under imageUrl, unlike the QQ bundle, which drops the key.
    ArrayList<String> imgUrls = new ArrayList<String>();
    if (!TextUtils.isEmpty(imageUrl))
      imgUrls.add(imageUrl);
    params.putStringArrayList("imageUrl", imgUrls);
    getTencent().shareToQzone((Activity)context, params, baseUIListener);
  }

  private Bundle getShareBundle(String title,
                                String summary, String targetUrl, String imageUrl) {
    Bundle params = new Bundle();
    params.putInt("req_type", 1);
    params.putString("title", title); // 标题
    params.putString("summary",
            summary);// 摘要
    params.putString("targetUrl",
            targetUrl);// 内容地址
    if (!TextUtils.isEmpty(imageUrl))
      params.putString("imageUrl",
              imageUrl);
    return params;
  }

  /**
   * Reports true when there is no Tencent instance, so callers such as loginToQQ go on to use
   * getTencent() even then; only an existing instance can report QQ as missing.
   */
  public boolean isInstallQQApp(Context context){
    if(getTencent()==null){
      return true;
    }else{
      boolean isQQInstalled=getTencent().isQQInstalled(context);
      if(!isQQInstalled){
        Log.d(LOGIN_TAG, "请先安装QQ应用");
        return false;
      }else{
        return true;
      }
    }
  }
}
