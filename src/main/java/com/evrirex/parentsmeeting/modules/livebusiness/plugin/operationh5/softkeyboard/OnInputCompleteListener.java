/*
 * Hands the text submitted in the native input box an H5 page opened.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard;

/**
 * H5 唤起的输入框点了提交
 */
public interface OnInputCompleteListener {
    void onComplete(String input);
}
