/*
 * Holds one process-wide WeChat API handle that init creates; getInstance returns null until init
 * has run. startPay checks the installed client, parses the server's pay JSON into a PayReq and
 * sends it, keeping the callback only after a successful send. onResp, called from
 * WXPayEntryActivity, maps the result code to one callback method and then drops the callback, so
 * each kept callback hears at most one result.
 */
package com.selralin.pay.wxpay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付。支付参数为服务器返回的 JSON：appid、partnerid、prepayid、package、noncestr、timestamp、sign；
 * 结果由 WXPayEntryActivity 交回 onResp。
 */
public class WXPay {
  // onError 的错误码：1 未安装微信或版本过低，2 参数错误，3 支付失败
  public static final int NO_OR_LOW_WX = 1;
  public static final int ERROR_PAY_PARAM = 2;
  public static final int ERROR_PAY = 3;

  private static WXPay wxPay;
  private final IWXAPI wxApi;
  private WXPayResultCallBack callback;

  private WXPay(Context context, String wxAppId) {
    // The app id is left null here and given to registerApp instead.
    wxApi = WXAPIFactory.createWXAPI(context, null);
    wxApi.registerApp(wxAppId);
  }

  // 每次用当前的 appId 重新注册
  public static void init(Context context, String wxAppId) {
    // Using the application context keeps the long-lived handle from holding on to an activity.
    wxPay = new WXPay(context.getApplicationContext(), wxAppId);
  }

  public static WXPay getInstance() {
    return wxPay;
  }

  public IWXAPI getWXApi() {
    return wxApi;
  }

  public void startPay(String payParam, WXPayResultCallBack callback) {
    // Fails early with NO_OR_LOW_WX when WeChat is missing or its API level is below the pay
    // minimum, before any parsing.
    if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
      callback.onError(NO_OR_LOW_WX);
      return;
    }
    PayReq req = new PayReq();
    try {
      // getString throws for any missing key, so all seven fields are required; for example, JSON
      // without sign gives ERROR_PAY_PARAM.
      JSONObject param = new JSONObject(payParam);
      req.appId = param.getString("appid");
      req.partnerId = param.getString("partnerid");
      req.prepayId = param.getString("prepayid");
      req.packageValue = param.getString("package");
      req.nonceStr = param.getString("noncestr");
      req.timeStamp = param.getString("timestamp");
      req.sign = param.getString("sign");
    } catch (JSONException e) {
      callback.onError(ERROR_PAY_PARAM);
      return;
    }
    if (TextUtils.isEmpty(req.prepayId) || TextUtils.isEmpty(req.sign) || !req.checkArgs()) {
      callback.onError(ERROR_PAY_PARAM);
    } else if (wxApi.sendReq(req)) {
      // Kept only after a successful send; the error paths call the given callback directly
      // instead.
      this.callback = callback;
    } else {
      callback.onError(ERROR_PAY);
    }
  }

  // 微信返回的支付结果
  public void onResp(int errCode) {
    if (callback == null) {
      return;
    }
    if (errCode == BaseResp.ErrCode.ERR_OK) {
      callback.onSuccess();
    } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
      callback.onCancel();
    } else {
      callback.onError(ERROR_PAY);
    }
    // Cleared after one result, so a repeated onResp stops at the null check.
    callback = null;
  }

  public interface WXPayResultCallBack {
    void onSuccess();

    void onError(int error_code);

    void onCancel();
  }
}
