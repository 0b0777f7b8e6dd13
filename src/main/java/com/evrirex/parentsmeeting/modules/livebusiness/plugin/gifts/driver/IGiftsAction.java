/*
 * Operations the gift plugin exposes: binding a send listener, showing and closing the gift list
 * and the send-gift view, supplying default gift entries, and showing or closing a
 * student-to-teacher thumbs-up. The CLOSE_TYPE constants are the close reasons defined alongside
 * these methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener;

import java.util.List;

public interface IGiftsAction {
    /**
     * 关闭送礼界面（模式切换）
     */
    int CLOSE_TYPE_ONMODE_CHANGE = 1;
    /**
     * 关闭送礼界面（notice  topic 指令发过来关闭）
     */
    int CLOSE_TYPE_NORMAL = 2;
    /**
     * 新的互动：关闭界面之后重新打开送礼界面
     */
    int CLOSE_TYPE_NEW = 3;

    /**
     * 绑定送礼事件
     */
    void bindSendListener(GiftSendListener l);

    /**
     * 关闭
     */
    void closeGiftListAction(GiftsEntity mGiftEntity);

    void showGiftList(GiftsEntity mGiftEntity);

    List<GiftsDetailEntity> getDefaultData();

    void showSendGift(GiftsEntity entity);


    /**
     * type is an int close reason; the only codes defined here are CLOSE_TYPE_ONMODE_CHANGE (1),
     * CLOSE_TYPE_NORMAL (2) and CLOSE_TYPE_NEW (3).
     */
    void closeSendGift(GiftsEntity entity, int type);

    /**
     * 展示学生送老师赞
     */
    void showGiveThumbsUp(String msg);

    /**
     * 关闭学生送老师赞
     */
    void closeGiveThumbsUp(String msg);
}
