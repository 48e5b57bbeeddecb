package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (not served): the listener of a QQ request.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
