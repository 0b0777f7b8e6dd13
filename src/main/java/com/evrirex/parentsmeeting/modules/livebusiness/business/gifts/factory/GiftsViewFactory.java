/*
 * Implements IGiftsViewFactory by building a new GiftsView on every call, so no two callers share
 * a view instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.factory;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager.GiftsView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class GiftsViewFactory implements IGiftsViewFactory {
    @Override
    public IGiftsView gnerateReadPkgView(LiveGetInfo getInfo,Context context) {
        // The arguments go to the constructor in the reverse order of this method's parameters.
        return new GiftsView(context,getInfo);
    }
}
