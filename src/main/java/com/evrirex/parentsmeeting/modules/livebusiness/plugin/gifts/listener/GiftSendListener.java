/*
 * Single callback for a request to show the gift list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener;

public interface GiftSendListener {

    /**
     * 显示礼物列表
     */
    void showGiftList();
}
