/*
 * Native input box an H5 page opens: init with a character limit, then show, hint and onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard;

/**
 * H5 唤起的原生输入框
 */
public interface SoftKeyboardAction {
    /** 最多可输入的字数 */
    void init(int textCount);

    void show();

    void hint();

    void onDestroy();
}
