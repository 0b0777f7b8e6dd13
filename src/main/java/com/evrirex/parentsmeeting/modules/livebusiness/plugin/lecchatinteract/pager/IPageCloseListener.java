/*
 * Callback that ChatInteractPraisePager calls once its praise animation ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager;

/**
 * 聊讲互动的表扬页播完后关闭
 */
public interface IPageCloseListener {
    void onClose();
}
