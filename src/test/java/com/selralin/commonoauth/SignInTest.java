package com.selralin.commonoauth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.selralin.commonoauth.qq.QQAuthInfo;
import com.selralin.commonoauth.qq.QQOAuthApi;
import com.selralin.commonoauth.qq.listener.BaseUIListener;
import com.selralin.commonoauth.weibo.WeiboOAuthApiUtil;
import com.selralin.commonoauth.weixin.WxOAuthApiUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/** QQ and Weibo sign-in answered by a test acting as their app; WeChat is absent. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<Object> got = new ArrayList<>();

    @Test
    public void qqSignInCompletesOrCancels() {
        QQOAuthApi.init(activity, "qq-app");
        BaseUIListener listener = new BaseUIListener("LOGIN_TAG", activity) {
            @Override
            protected void doComplete(JSONObject response) {
                got.add(new Gson().fromJson(response.toString(), QQAuthInfo.class));
            }

            @Override
            public void onCancel() {
                super.onCancel();
                got.add("cancel");
            }
        };
        QQOAuthApi.getInstance().loginToQQ(activity, listener);
        assertNull("no QQ app: nothing sent", shadowOf(activity).getNextStartedActivityForResult());

        ResolveInfo qqApp = new ResolveInfo();
        qqApp.activityInfo = new ActivityInfo();
        qqApp.activityInfo.packageName = "qq.app";
        qqApp.activityInfo.name = "qq.app.Login";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Tencent.ACTION_LOGIN), qqApp);
        QQOAuthApi.getInstance().loginToQQ(activity, listener);
        IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, sent.intent.getAction());
        Tencent.onActivityResultData(sent.requestCode, Activity.RESULT_OK, new Intent().putExtra("openid", "OPEN1")
                .putExtra("access_token", "TOKEN1").putExtra("expires_in", "7776000"), listener);
        shadowOf(Looper.getMainLooper()).idle();
        QQAuthInfo info = (QQAuthInfo) got.get(0);
        assertEquals("OPEN1", info.getOpenid());
        assertEquals("TOKEN1", info.getAccess_token());

        QQOAuthApi.getInstance().loginToQQ(activity, listener);
        sent = shadowOf(activity).getNextStartedActivityForResult();
        Tencent.onActivityResultData(sent.requestCode, Activity.RESULT_CANCELED, null, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", got.get(1));
    }

    @Test
    public void weiboSignInCompletesOrCancels() {
        WeiboOAuthApiUtil.init(activity, "wb-key", "wb-redirect", "all");
        WbAuthListener listener = new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                got.add(token);
            }

            @Override
            public void onError(UiError error) {
                got.add(error);
            }

            @Override
            public void onCancel() {
                got.add("cancel");
            }
        };
        WeiboOAuthApiUtil.getInstance().login(activity, listener);
        IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("wb-key", sent.intent.getStringExtra("app_key"));
        WeiboOAuthApiUtil.getInstance().getmWBAPI().authorizeCallback(activity, sent.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("uid", "U1").putExtra("access_token", "T1").putExtra("expires_in", "3600"));
        Oauth2AccessToken token = (Oauth2AccessToken) got.get(0);
        assertEquals("U1", token.getUid());
        assertTrue(token.isSessionValid());

        WeiboOAuthApiUtil.getInstance().login(activity, listener);
        sent = shadowOf(activity).getNextStartedActivityForResult();
        WeiboOAuthApiUtil.getInstance().getmWBAPI().authorizeCallback(activity, sent.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", got.get(1));
    }

    @Test
    public void weChatSignInAndShareSendNothingWithoutWeChat() {
        WxOAuthApiUtil.init(activity, "wx-app");
        assertFalse(WxOAuthApiUtil.getInstance().getWxApi().isWXAppInstalled());
        WxOAuthApiUtil.getInstance().wxLogin(activity, new WxOAuthApiUtil.IWXLoginCallBack() {
            public void onSuccess(String code) { got.add(code); }
            public void onCancel() { got.add("cancel"); }
            public void onUnSupport() { got.add("unsupport"); }
            public void onDenied() { got.add("denied"); }
        });
        WxOAuthApiUtil.getInstance().wxTextShare(activity, "text", WxOAuthApiUtil.WECHAT_FRIEND, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
