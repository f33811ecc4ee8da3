/*
 * Runs an Alipay payV2 request on a new thread, because PayTask blocks until the payment flow
 * ends. The result map's resultStatus is then posted to the main thread and mapped to one of the
 * four callback methods. payParam is the order string passed unchanged to the SDK, and the true
 * argument asks the SDK to show its loading UI.
 */
package com.selralin.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程调用 PayTask，结果回到主线程按 resultStatus 回调
 */
public class Alipay {
  private final Activity activity;
  private final String payParam;
  private final AlipayResultCallBack callback;

  public Alipay(Activity activity, String payParam, AlipayResultCallBack callback) {
    this.activity = activity;
    this.payParam = payParam;
    this.callback = callback;
  }

  public void startPay() {
    final Handler handler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Blocks this worker thread until the user finishes or leaves the payment flow.
        final Map<String, String> result = new PayTask(activity).payV2(payParam, true);
        handler.post(new Runnable() {
          @Override
          public void run() {
            onResult(result.get("resultStatus"));
          }
        });
      }
    }).start();
  }

  // 9000 成功，8000/6004 处理中，6001 用户取消，其余按错误码回调
  private void onResult(String status) {
    if ("9000".equals(status)) {
      callback.onSuccess();
    } else if ("8000".equals(status) || "6004".equals(status)) {
      callback.onDealing();
    } else if ("6001".equals(status)) {
      callback.onCancel();
    } else {
      int code;
      try {
        // A status that is null or not a number, such as a missing resultStatus, reaches onError
        // as -1.
        code = Integer.parseInt(status);
      } catch (NumberFormatException e) {
        code = -1;
      }
      callback.onError(code);
    }
  }

  public interface AlipayResultCallBack {
    void onSuccess();

    void onDealing();

    void onError(int error_code);

    void onCancel();
  }
}
