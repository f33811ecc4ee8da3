// Stand-in for the Weibo SDK's UiError (the served SDK carries its own com.sina.weibo.sdk.a.c, which would clash
// with the project's).
package com.sina.weibo.sdk.common;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
