/*
 * Factory contract that produces an IGiftsView from a live room provider and an Android context;
 * GiftsViewFactory is one implementation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.factory;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 礼物展示类工厂接口
 */
public interface IGiftsViewFactory {

    IGiftsView gnerateReadPkgView(ILiveRoomProvider getInfo,Context context);

}
