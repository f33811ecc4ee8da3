// Stand-in for the QQ SDK's UiError (com.tencent.tauth); the QQ SDK is not served on Maven Central.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
