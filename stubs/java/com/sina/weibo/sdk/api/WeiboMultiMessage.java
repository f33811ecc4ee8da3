// Stand-in for the Weibo SDK's WeiboMultiMessage (the served SDK carries its own com.sina.weibo.sdk.a.c, which would clash
// with the project's).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
