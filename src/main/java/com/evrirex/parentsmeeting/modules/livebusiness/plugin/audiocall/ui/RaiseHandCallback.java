/*
 * Single-method callback; the implementer decides what raising or cancelling does.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui;

/**
 * 举手按钮：true 举手，false 取消举手
 */
public interface RaiseHandCallback {
    void onRaiseHand(boolean raise);
}
