/*
 * Declares what each gift view provides: its root view, a presenter binding, a full data bind and
 * a lighter data refresh.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;

public interface IGiftsView {

    View getRootView();

    void bindPresenter(IGiftsPresenter iGiftsPresenter);

    void bindData(GiftsEntity mGiftEntity);

    void updataData(GiftsEntity mGiftEntity);
}
