/*
 * Holds one process-wide Weibo SDK handle used for authorization and for sharing a web page card.
 * init stores the Activity, builds AuthInfo from the app key, redirect URL and scope, and
 * registers it with an IWBAPI from WBAPIFactory. login and shareToWeibo then call that handle.
 * init has an effect only when no instance exists yet, so calling getInstance first leaves an
 * instance whose handle is null.
 */
package com.selralin.commonoauth.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class WeiboOAuthApiUtil {

  /**
   * The Activity given to init; shareToWeibo decodes thumbnails from its resources, not from the
   * Activity passed to the share call.
   */
  private Activity context;
  IWBAPI mWBAPI;
  private static WeiboOAuthApiUtil weiboOAuthApiUtil = null;
  private static final String TAG = "WeiboOAuthApiUtil";

  private WeiboOAuthApiUtil() {
  }

  private WeiboOAuthApiUtil(Activity context, String extWeiboAppKey, String extWeiboRedirectUrl,
                            String extScope) {
    this.context = context;
    AuthInfo authInfo = new AuthInfo(context, extWeiboAppKey, extWeiboRedirectUrl,
            extScope);
    mWBAPI = WBAPIFactory.createWBAPI(context);
    mWBAPI.registerApp(context, authInfo, new SdkListener() {
      @Override
      public void onInitSuccess() {

      }

      @Override
      public void onInitFailure(Exception e) {

      }
    });
  }

  public static synchronized WeiboOAuthApiUtil getInstance() {
    if (weiboOAuthApiUtil == null) {
      weiboOAuthApiUtil = new WeiboOAuthApiUtil();
    }
    return weiboOAuthApiUtil;
  }

  public static void init(Activity context, String extWeiboAppKey,
                          String extWeiboRedirectUrl, String extScope) {
    if (weiboOAuthApiUtil == null) {
      weiboOAuthApiUtil = new WeiboOAuthApiUtil(context, extWeiboAppKey, extWeiboRedirectUrl,
              extScope);
    }
  }

  public IWBAPI getmWBAPI() {
    return mWBAPI;
  }

  public void login(final Activity activity,WbAuthListener wbAuthListener) {
    mWBAPI.authorize(activity, wbAuthListener);
  }

  public void shareToWeibo(final Activity activity,String shareTitle,String shareDesc,String actionUrl,
                           int thumbImageId) {
    Log.d(TAG,"===shareTitle:===="+shareTitle+"===shareDesc:===="+shareDesc+
            "===actionUrl:===="+actionUrl);
    WeiboMultiMessage mediaMessage = new WeiboMultiMessage();
    // 通过 WebpageObject 的构建函数创建网页对象
    WebpageObject mediaObject = new WebpageObject();
    // A fresh random UUID per share gives each card its own identify value.
    mediaObject.identify = UUID.randomUUID().toString();
    // 标题
    mediaObject.title = shareTitle;
    mediaObject.description = shareDesc;
    // If the resource id cannot be decoded, bmp is null and compress throws inside the try; the
    // exception is printed and the card goes out without thumbData.
    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), thumbImageId);
    ByteArrayOutputStream baos = null;
    try {
      baos = new ByteArrayOutputStream();
      // JPEG at quality 85, on the 0 to 100 scale, turns the bitmap into the thumbnail bytes.
      bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
      mediaObject.thumbData = baos.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (baos != null) {
        try {
          baos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    mediaObject.actionUrl = actionUrl;
    // The title doubles as the default text of the share.
    mediaObject.defaultText = shareTitle;
    mediaMessage.mediaObject = mediaObject;
    mWBAPI.shareMessage(activity, mediaMessage, false);
  }

}
