// Stand-in for the Weibo SDK's WbAuthListener (the served SDK clashes with the project's
// com.sina.weibo.sdk.a.c, see build-notes.md).
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
