// Stand-in for the Weibo SDK's SdkListener (the served SDK clashes with the project's
// com.sina.weibo.sdk.a.c, see build-notes.md).
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
