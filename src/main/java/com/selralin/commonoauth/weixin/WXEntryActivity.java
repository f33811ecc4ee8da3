/*
 * Receives what WeChat sends back to the app and hands it to WxOAuthApiUtil through its IWXAPI.
 * Both a fresh launch and a re-delivered intent go through handleIntent, with this activity as the
 * event handler. Each response is forwarded to WxOAuthApiUtil.onResp, and the activity then
 * finishes.
 */
package com.selralin.commonoauth.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 
 * <p>
 * 类描述：微信回调接口<br/>
 *
 * </p>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // Needs WxOAuthApiUtil.init to have run; otherwise getWxApi is null and the resulting
      // exception is caught and printed.
      WxOAuthApiUtil.getInstance().getWxApi().handleIntent(getIntent(), this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent return this newer intent.
    setIntent(intent);
    if (WxOAuthApiUtil.getInstance() != null) {
      WxOAuthApiUtil.getInstance().getWxApi().handleIntent(intent, this);
    }
  }

  @Override
  public void onReq(BaseReq baseReq) {
    baseReq.getType();
  }

  @Override
  public void onResp(BaseResp baseResp) {
    if (WxOAuthApiUtil.getInstance() != null) {
      WxOAuthApiUtil.getInstance().onResp(baseResp);
    }
    finish();
  }
}
