// Stand-in for the Weibo SDK's WebpageObject (the served SDK carries its own com.sina.weibo.sdk.a.c, which would clash
// with the project's).
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify, title, description, actionUrl, defaultText;
    public byte[] thumbData;
}
