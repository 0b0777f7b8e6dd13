/*
 * Model contract for the gift plugin: show or clear a gift danmaku entry, and send one gift with a
 * result callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;

public interface IGiftsModel {

    void showDanmaku(String image, String toName, String gifImage, boolean big);

    void clearDanmaku();

    void sendGift(GiftsDetailEntity detailEntity, AbstractBusinessDataCallBack callBack);
}
