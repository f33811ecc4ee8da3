package com.selralin.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selralin.pay.alipay.Alipay;
import com.selralin.pay.wxpay.WXPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Both pay paths end unpaid here: no WeChat app, and the Alipay stand-in answers "cancelled". */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> got = new ArrayList<>();

    @Test
    public void wxPayWithoutWeChatEndsInError() {
        WXPay.init(activity, "wx-app");
        WXPay.getInstance().startPay("{\"appid\":\"wx-app\",\"partnerid\":\"1\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}", new WXPay.WXPayResultCallBack() {
            public void onSuccess() { got.add("paid"); }
            public void onError(int code) { got.add("error " + code); }
            public void onCancel() { got.add("cancel"); }
        });
        assertEquals("[error " + WXPay.NO_OR_LOW_WX + "]", got.toString());
    }

    @Test
    public void alipayEndsCancelled() throws InterruptedException {
        new Alipay(activity, "order", new Alipay.AlipayResultCallBack() {
            public void onSuccess() { got.add("paid"); }
            public void onDealing() { got.add("dealing"); }
            public void onError(int code) { got.add("error " + code); }
            public void onCancel() { got.add("cancel"); }
        }).startPay();
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[cancel]", got.toString());
    }
}
