// Stand-in for the Weibo SDK's Oauth2AccessToken (the served SDK carries its own com.sina.weibo.sdk.a.c, which would clash
// with the project's): the token the "Weibo app" returns, expiring
// expires_in seconds after it arrives.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String uid, accessToken;
    private final long expiresTime;

    public Oauth2AccessToken(Bundle values) {
        uid = values.getString("uid");
        accessToken = values.getString("access_token");
        long expiresIn;
        try {
            expiresIn = Long.parseLong(String.valueOf(values.get("expires_in")));
        } catch (NumberFormatException e) {
            expiresIn = 0;
        }
        expiresTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresTime > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "uid: " + uid + ", expiresTime: " + expiresTime;
    }
}
