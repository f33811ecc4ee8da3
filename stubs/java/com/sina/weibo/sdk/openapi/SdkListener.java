// Stand-in for the Weibo SDK's SdkListener (the served SDK carries its own com.sina.weibo.sdk.a.c, which would clash
// with the project's).
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
