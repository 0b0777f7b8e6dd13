/*
 * Has one no-argument method, and implementers decide what closing does.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecshare;

/**
 * 分享面板关闭
 */
public interface IPagerCloseAction {
    void onClose();
}
