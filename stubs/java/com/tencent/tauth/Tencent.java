// Stand-in for the QQ SDK's Tencent (com.tencent.tauth), a sign-in service not served on Maven Central.
// Starts no other app: a login or share is an intent (ACTION_LOGIN / ACTION_SHARE) sent by
// startActivityForResult to whatever answers as the "QQ app". Its answer, forwarded by the activity to
// onActivityResultData, reaches the listener: RESULT_OK with extras openid, access_token, expires_in
// -> onComplete(JSONObject of the extras); RESULT_OK with error_code (int), error_msg -> onError;
// any other result code -> onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.tauth.action.SHARE";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE = 10102;

    private final String appId;
    private String accessToken, expiresIn, openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** QQ counts as installed when some activity answers the login action. */
    public boolean isQQInstalled(Context context) {
        return context.getPackageManager().resolveActivity(new Intent(ACTION_LOGIN), 0) != null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        send(activity, new Intent(ACTION_LOGIN).putExtra("scope", scope), REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, new Intent(ACTION_SHARE).putExtras(params), REQUEST_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, new Intent(ACTION_SHARE).putExtras(params).putExtra("qzone", true), REQUEST_SHARE, listener);
    }

    private void send(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent.putExtra("app_id", appId), requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE)) {
            return false;
        }
        Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (extras.containsKey("error_code")) {
            listener.onError(new UiError(extras.getInt("error_code"), extras.getString("error_msg")));
        } else {
            JSONObject json = new JSONObject();
            try {
                for (String key : extras.keySet()) {
                    json.put(key, JSONObject.wrap(extras.get(key)));
                }
            } catch (JSONException e) {
                listener.onError(new UiError(-2, e.getMessage()));
                return true;
            }
            listener.onComplete(json);
        }
        return true;
    }
}
