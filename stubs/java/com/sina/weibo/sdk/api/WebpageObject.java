// Stand-in for the Weibo SDK's WebpageObject (the served SDK clashes with the project's
// com.sina.weibo.sdk.a.c, see build-notes.md).
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify, title, description, actionUrl, defaultText;
    public byte[] thumbData;
}
