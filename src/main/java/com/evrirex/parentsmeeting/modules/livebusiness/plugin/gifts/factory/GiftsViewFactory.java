/*
 * Default factory that builds a new GiftsView on each call; it passes the context first and the
 * room provider second, the order GiftsView's constructor takes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.factory;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager.GiftsView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class GiftsViewFactory implements IGiftsViewFactory {
    @Override
    public IGiftsView gnerateReadPkgView(ILiveRoomProvider getInfo,Context context) {
        return new GiftsView(context,getInfo);
    }
}
