/*
 * Presenter contract: close the gift list or the thumbs-up view for a GiftsEntity, or send one
 * chosen gift within it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;

public interface IGiftsPresenter {
    void closeGiftList(GiftsEntity giftsEntity);

    void closeGiveThumbsUp(GiftsEntity giftsEntity);

    void sendGift(GiftsEntity mGiftEntity, GiftsDetailEntity detailEntity);

}
