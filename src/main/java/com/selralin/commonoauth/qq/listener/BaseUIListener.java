/*
 * Adapts Tencent's IUiListener callbacks by re-posting each one as a Message to a Handler, so
 * result handling runs on the thread that built the listener rather than the one the SDK calls
 * back on. Successful responses reach doComplete, which subclasses override to read the
 * JSONObject.
 */
package com.selralin.commonoauth.qq.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUIListener implements IUiListener {

  private static final int ON_COMPLETE = 0;
  private static final int ON_ERROR = 1;
  private static final int ON_CANCEL = 2;
  Context context;
  String tag;
  String errorTip;
  String cancelTip;

  public BaseUIListener(String tag,Context context) {
    this.tag = tag;
    this.context = context;
  }

  public BaseUIListener(String tag,Context context,String errorTip,String cancelTip) {
    this.tag = tag;
    this.context = context;
    this.errorTip = errorTip;
    this.cancelTip = cancelTip;
  }

  @Override
  public void onComplete(Object response) {

    // obtainMessage takes a pooled message; obj carries the raw response until handleMessage casts
    // it.
    Message message = handler.obtainMessage();
    message.what = ON_COMPLETE;
    message.obj = response;
    handler.sendMessage(message);

  }

  /**
   * <p>
   *   功能描述：处理请求的返回数据<br/>
   * </p>
   * @param response
   * @return void
   */
  protected void doComplete(JSONObject response) {
  }

  @Override
  public void onError(UiError uiError) {
    Message message = handler.obtainMessage();
    message.what = ON_ERROR;
    message.obj = uiError;
    handler.sendMessage(message);
  }

  @Override
  public void onCancel() {
        Message message = handler.obtainMessage();
        message.what = ON_CANCEL;
        handler.sendMessage(message);
  }

  @Override
  public void onWarning(int code) {

  }

  /**
   * Created with the no-argument constructor, so it binds to the Looper of the thread that
   * constructs the listener; that thread must have one, such as the main thread.
   */
  private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      int what = msg.what;
      switch (what) {
        case ON_COMPLETE:
          // A response that is not a JSONObject fails this cast with ClassCastException on the
          // handler's thread.
          JSONObject response = (JSONObject)msg.obj;
          doComplete(response);
          break;
        case ON_ERROR:
          UiError uiError = (UiError)msg.obj;
          break;

      }
    }
  };
}
