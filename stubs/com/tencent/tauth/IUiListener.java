package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener (not served): the outcome of a QQ share.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
