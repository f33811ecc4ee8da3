/*
 * Keeps one process-wide IWXAPI, registered with the WeChat app id, and uses it to send login
 * requests and text, image, web page and file shares to WeChat. init must run before getInstance,
 * because a getInstance call made first leaves an instance with no IWXAPI that a later init cannot
 * replace. Each request method stores the caller's callback, checks that WeChat is installed, and
 * only then builds and sends a request. WeChat's answer comes back through WXEntryActivity into
 * onResp, which picks the login or share callback by response type and error code. Only the latest
 * callback of each kind is kept, so overlapping requests share one callback.
 */
package com.selralin.commonoauth.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.selralin.commonoauth.R;
import com.selralin.commonoauth.weixin.util.ImageUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 *
 * <p>
 * 类描述：微信开放平台分享工具类<br/>
 *
 * </p>
 */
public class WxOAuthApiUtil {

  /**
   * Read by onResp for log strings and set only by init, wxUrlShare and wxShareFile, so onResp
   * needs one of them to have run.
   */
  private Context context;
  private IWXAPI wxApi;
  IWXLoginCallBack wxLoginCallBack;
  IWXShareCallBack wxShareCallBack;
  // The state of the login request last sent; a login answer counts only with this state, once.
  private String loginState;
  /**
   * Values for the wxShareOption parameter: WXSceneSession targets a chat and WXSceneTimeline the
   * timeline.
   */
  public static int WECHAT_FRIEND = SendMessageToWX.Req.WXSceneSession;
  public static int WECHAT_MOMENT = SendMessageToWX.Req.WXSceneTimeline;

  public void setWxLoginCallBack(IWXLoginCallBack extWxLoginCallBack) {
    this.wxLoginCallBack = extWxLoginCallBack;
  }

  public void setWxShareCallBack(IWXShareCallBack extWxShareCallBack) {
    this.wxShareCallBack = extWxShareCallBack;
  }

  private static WxOAuthApiUtil wxOAuthApiUtil = null;
  private static final String TAG = "WxOAuthApiUtil";

  private WxOAuthApiUtil() {
  }

  private WxOAuthApiUtil(Context context, String wxAppId) {
    this.context = context;
    // 通过WXAPIFactory工厂，获取IWXAPI的实例
    wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
    // 将应用的appId注册到微信
    wxApi.registerApp(wxAppId);
  }

  public static synchronized WxOAuthApiUtil getInstance() {
    if (wxOAuthApiUtil == null) {
      wxOAuthApiUtil = new WxOAuthApiUtil();
    }
    return wxOAuthApiUtil;
  }

  public static void init(Context context, String wxAppId) {
    if (wxOAuthApiUtil == null) {
      wxOAuthApiUtil = new WxOAuthApiUtil(context, wxAppId);

    }
  }

  public IWXAPI getWxApi() {
    return wxApi;
  }

  /**
   * <p>
   * 功能描述：微信授权登录<br/>
   *
   * </p>
   */
  public void wxLogin(Context context, IWXLoginCallBack iWXLoginCallBack) {
    Log.d(TAG, "=======wxLogin=======");
    // The callback is stored before the install check, so it stays set even when no request goes
    // out.
    setWxLoginCallBack(iWXLoginCallBack);
    if (!isInstallWxApp(context)) {
      return;
    }
    SendAuth.Req req = new SendAuth.Req();
    // snsapi_userinfo is the scope asked for; the success callback receives only the code WeChat
    // returns.
    req.scope = "snsapi_userinfo";
    // A new state per call replaces the previous one, so an answer to any earlier login request no
    // longer matches.
    loginState = UUID.randomUUID().toString();
    req.state = loginState;
    wxApi.sendReq(req);
  }

  /**
   * <p>
   * 功能描述：分享文字到微信<br/>
   *
   * </p>
   *
   * @return void
   */
  public void wxTextShare(Context context, String textContent, int wxShareOption,
                          IWXShareCallBack iWXShareCallBack) {
    setWxShareCallBack(iWXShareCallBack);
    if (!isInstallWxApp(context)) {
      return;
    }
    // ①初始化一个WXTextObject对象
    WXTextObject textObj = new WXTextObject();
    textObj.text = textContent;
    // ②用WXTextObject对象初始化一个WXMediaMessage对象
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = textObj;
    msg.description = textContent;
    // ③构造一个Req
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The current time in milliseconds serves as the transaction id, so two requests in the same
    // millisecond get the same id.
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = msg;
    req.scene = wxShareOption;
    // ④调用api接口发送数据到微信
    wxApi.sendReq(req);
  }

  /**
   * <p>
   * 功能描述：发送一个图片消息到微信<br/>
   *
   * </p>
   */
  public void wxBitmapShare(Context context, Bitmap bitmap,int wxShareOption,
                            IWXShareCallBack iWXShareCallBack) {
    setWxShareCallBack(iWXShareCallBack);
    if (!isInstallWxApp(context)) {
      return;
    }
    // ①初始化WXImageObject和WXMediaMessage对象
    WXImageObject imgObj = new WXImageObject(bitmap);
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = imgObj;
    // The thumbnail is a filtered 50 by 50 scaled copy, while the original bitmap goes into
    // WXImageObject unchanged.
    int height = 50;
    int width = 50;

    //  设置缩略图
    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
    msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
    // ③构造一个Req
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = msg;
    req.scene = wxShareOption;
    // ④调用api接口发送数据到微信
    wxApi.sendReq(req);
  }

  /**
   * <p>
   * 功能描述：微信分享地址<br/>
   *
   * </p>
   */
  public void wxUrlShare(Context context, String url, String title, String description, int thumbIcon,
                         int wxShareOption, IWXShareCallBack iWXShareCallBack) {
    // Updating context here keeps onResp able to read string resources after this share.
    this.context = context;
    setWxShareCallBack(iWXShareCallBack);
    if (!isInstallWxApp(context)) {
      return;
    }

    // 在此处应设置 thumb_data 的值（即缩略图的地址/转换成的byte数组）
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), thumbIcon);
    WXWebpageObject webpage = new WXWebpageObject(); // 创建wehpage对象，并将相关参数传入
    webpage.webpageUrl = url;
    final WXMediaMessage msg = new WXMediaMessage(webpage);// 创建msg对象，用于传递wehpage对象
    msg.title = title;
    msg.description = description;
    int height = 50;
    int width = 50;

    // The resource is decoded at full size and then scaled to exactly 50 by 50; a 512 by 300 icon,
    // for example, also becomes 50 by 50, so the aspect ratio is not kept.
    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
    bitmap.recycle();
    msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true); // 将bitmap对象转换为字节数组
    // ③构造一个Req
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = msg;
    req.scene = wxShareOption;
    // ④调用api接口发送数据到微信
    wxApi.sendReq(req);
  }

  /**
   * <p>
   *   功能描述：分享文件<br/>
   * </p>
   * @param context
   * @param title
   * @param filePath
   * @param iWXShareCallBack
   * @return void
   */
  public void wxShareFile(Context context,String title,String filePath,
                          IWXShareCallBack iWXShareCallBack) {
    this.context = context;
    setWxShareCallBack(iWXShareCallBack);
    if (!isInstallWxApp(context)) {
      return;
    }

    WXFileObject file = new WXFileObject();
    // 10*1024*1024 = 10,485,760 bytes, the content length limit set on the file object.
    file.setContentLengthLimit(10*1024*1024);
    file.filePath = filePath;

    WXMediaMessage media = new WXMediaMessage(file);
    media.title = title;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = media;
    // File shares always target a chat, so this method takes no scene parameter.
    req.scene = SendMessageToWX.Req.WXSceneSession;
    // ④调用api接口发送数据到微信
    wxApi.sendReq(req);
  }

  /**
   * <p>
   * 功能描述：微信分享返回<br/>
   *
   * </p>
   *
   * @param baseResp
   *            void
   */
  public void onResp(BaseResp baseResp) {
    Log.d(TAG, "=======baseResp.getType()====" + baseResp.getType());
    // The response type decides which callback group applies, and any other type falls to default
    // and is ignored.
    switch (baseResp.getType()) {
      // The login response; the cast to SendAuth.Resp depends on this.
      case ConstantsAPI.COMMAND_SENDAUTH:// 微信登录返回
        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
        switch (baseResp.errCode) {
          case BaseResp.ErrCode.ERR_OK:
            // String.valueOf turns a null code into the text "null" rather than null itself.
            String code = String.valueOf(authResp.code);
            // If wxLoginCallBack is null, the state is left in place and nothing is delivered.
            // Cancel, denial and unsupported answers neither check nor clear the state.
            if(wxLoginCallBack!=null && loginState != null && loginState.equals(authResp.state)){
              loginState = null;
              wxLoginCallBack.onSuccess(code);
            }
            break;
          case BaseResp.ErrCode.ERR_USER_CANCEL:
            // Requires context to be non-null, as do the other log lines here, since each reads a
            // string resource.
            Log.e(TAG, context.getString(R.string.third_login_cancel));
            if(wxLoginCallBack!=null){
              wxLoginCallBack.onCancel();
            }
            break;
          case BaseResp.ErrCode.ERR_AUTH_DENIED:
            Log.e(TAG, context.getString(R.string.third_login_denied));
            if(wxLoginCallBack!=null){
              wxLoginCallBack.onDenied();
            }
            break;
          case BaseResp.ErrCode.ERR_UNSUPPORT:
            Log.e(TAG, context.getString(R.string.third_login_unsupport));
            if(wxLoginCallBack!=null){
              wxLoginCallBack.onUnSupport();
            }
            break;
          default:
            // Any other login error code is only logged, and no callback runs.
            Log.e(TAG, context.getString(R.string.third_login_default));
            break;
        }
        break;
      case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:// 微信分享返回
        // Share answers carry no state check, so any share answer goes to the current share
        // callback.
        switch (baseResp.errCode) {
          case BaseResp.ErrCode.ERR_OK:
            Log.e(TAG, context.getString(R.string.share_suc));
            if(wxShareCallBack!=null){
              wxShareCallBack.onSuccess();
            }
            break;
          case BaseResp.ErrCode.ERR_USER_CANCEL:
            Log.e(TAG, context.getString(R.string.share_cancel));
            if(wxShareCallBack!=null){
              wxShareCallBack.onCancel();
            }
            break;
          case BaseResp.ErrCode.ERR_AUTH_DENIED:
            Log.e(TAG, context.getString(R.string.share_denied));
            if(wxShareCallBack!=null){
              wxShareCallBack.onDenied();
            }
            break;
          // ERR_UNSUPPORT and any other share error code reach no callback.
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /**
   * <p>
   * 功能描述：是否已经安装微信<br/>
   *
   * </p>
   *
   * @param context
   * @return boolean
   */
  private boolean isInstallWxApp(Context context) {
    boolean result = true;
    // getWxApi must be non-null here, which holds only after init has built the instance.
    if (!getWxApi().isWXAppInstalled()) {
      Log.e(TAG, "请先安装微信应用");
      result = false;
    }
    return result;
  }

  /**
   * Login outcomes: onSuccess gets the authorization code, and the other three match the cancel,
   * denied and unsupported error codes one to one.
   */
  public interface IWXLoginCallBack {
    void onSuccess(String code);

    void onCancel();

    void onUnSupport();

    void onDenied();
  }

  /**
   * Share outcomes; unsupported and other error codes reach none of these methods.
   */
  public interface IWXShareCallBack {
    void onSuccess();

    void onCancel();

    void onDenied();
  }
}
