// Stand-in for the Weibo SDK's WeiboMultiMessage (the served SDK clashes with the project's
// com.sina.weibo.sdk.a.c, see build-notes.md).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
