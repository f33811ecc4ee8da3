// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth); the QQ SDK is not served on Maven Central.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
