// Stand-in for the Weibo SDK's AuthInfo: the served Weibo SDK carries its own com.sina.weibo.sdk.a.c,
// which would clash with the project's. Holds the app's key, redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public final String appKey, redirectUrl, scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
