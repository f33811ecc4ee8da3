// Stand-in for the Weibo SDK's WbAuthListener (the served SDK carries its own com.sina.weibo.sdk.a.c, which would clash
// with the project's).
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
