/*
 * Receives WeChat's pay-result intent and lets the WXPay handle parse it. The response code is
 * forwarded to WXPay.onResp, and then the activity closes.
 */
package com.selralin.pay.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调（清单中以 .wxapi.WXPayEntryActivity 声明），结果交给 WXPay
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handle(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the latest delivery when the existing activity is
    // reused.
    setIntent(intent);
    handle(intent);
  }

  private void handle(Intent intent) {
    // Finishes at once when WXPay was never initialized or the intent is not a WeChat message, so
    // the empty screen does not linger.
    if (WXPay.getInstance() == null || !WXPay.getInstance().getWXApi().handleIntent(intent, this)) {
      finish();
    }
  }

  @Override
  public void onReq(BaseReq baseReq) {
  }

  @Override
  public void onResp(BaseResp baseResp) {
    WXPay.getInstance().onResp(baseResp.errCode);
    // Closes right after forwarding, since this screen only relays the result.
    finish();
  }
}
