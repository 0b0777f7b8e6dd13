/*
 * Callback for privacy dialog buttons; the int flag lets one listener tell dialogs apart.
 */
package com.evrirex.common.privacy;

public interface PrivacyDialogClickListener {
    /**
     * 取消
     *
     */
    void onCancel(int flag);

    /**
     * 确定
     *
     */
    void onConfirm(int flag);
}
