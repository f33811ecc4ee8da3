// Stand-in for the Weibo SDK's UiError (the served SDK clashes with the project's
// com.sina.weibo.sdk.a.c, see build-notes.md).
package com.sina.weibo.sdk.common;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
