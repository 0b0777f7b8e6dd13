/*
 * Callbacks from UpdateApkDialog: doOkAction for its button, doCancelAction after closing.
 */
package com.ixveza.zaixian.sdk.dog.listener;

/**
 * 弹窗按钮回调
 */
public interface OnDialogActionListener {

    void doOkAction();

    void doCancelAction();
}
