/*
 * Callback interface whose single method asks the implementer to show the gift list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener;

public interface GiftSendListener {

    /**
     * 显示礼物列表
     */
    void showGiftList();
}
