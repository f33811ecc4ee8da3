// Stand-in for the Weibo SDK's WBAPIFactory, a sign-in and share service (the served SDK carries its own
// com.sina.weibo.sdk.a.c, which would clash with the project's). Starts no other app: authorize sends
// ACTION_AUTHORIZE (extras app_key, redirect_url, scope) and shareMessage ACTION_SHARE (extras title,
// description, action_url, text, thumb) by startActivityForResult to whatever answers as the "Weibo
// app". Its answer to a sign-in, forwarded to authorizeCallback, reaches the listener: RESULT_OK with
// extras uid, access_token, expires_in (seconds) -> onComplete; RESULT_OK with error_code (int),
// error_msg -> onError; any other result code -> onCancel.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final int REQUEST_AUTH = 7101;
    public static final int REQUEST_SHARE = 7102;

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            AuthInfo authInfo;
            WbAuthListener listener;

            @Override
            public void registerApp(Context context, AuthInfo info, SdkListener sdkListener) {
                if (info == null || TextUtils.isEmpty(info.appKey)) {
                    sdkListener.onInitFailure(new IllegalArgumentException("no app key"));
                } else {
                    authInfo = info;
                    sdkListener.onInitSuccess();
                }
            }

            @Override
            public void authorize(Activity activity, WbAuthListener authListener) {
                if (authInfo == null) {
                    authListener.onError(new UiError(-1, "app not registered"));
                    return;
                }
                listener = authListener;
                Intent intent = new Intent(ACTION_AUTHORIZE).putExtra("app_key", authInfo.appKey)
                        .putExtra("redirect_url", authInfo.redirectUrl).putExtra("scope", authInfo.scope);
                if (!send(activity, intent, REQUEST_AUTH)) {
                    listener = null;
                    authListener.onError(new UiError(-1, "no Weibo app"));
                }
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
                WbAuthListener l = listener;
                if (requestCode != REQUEST_AUTH || l == null) {
                    return;
                }
                listener = null;
                Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
                if (resultCode != Activity.RESULT_OK) {
                    l.onCancel();
                } else if (extras.containsKey("error_code")) {
                    l.onError(new UiError(extras.getInt("error_code"), extras.getString("error_msg")));
                } else {
                    l.onComplete(new Oauth2AccessToken(extras));
                }
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                WebpageObject page = message.mediaObject;
                Intent intent = new Intent(ACTION_SHARE).putExtra("title", page.title)
                        .putExtra("description", page.description).putExtra("action_url", page.actionUrl)
                        .putExtra("text", page.defaultText).putExtra("thumb", page.thumbData);
                send(activity, intent, REQUEST_SHARE);
            }

            private boolean send(Activity activity, Intent intent, int requestCode) {
                try {
                    activity.startActivityForResult(intent, requestCode);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
