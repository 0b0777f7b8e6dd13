/*
 * Plugs the older mark-loading logic into the playback driver: the base driver decides when to
 * build its mark business object, and this subclass supplies an OldMarkPlayBackBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.OldMarkPlayBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

/**
 * 直播回放打点老师打点和本地打点(旧版本)
 */

public class OldMarkPlayBackDriver extends MarkPlayBackDriver {

    public OldMarkPlayBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    protected void createMarkPlayBackBll() {
        // The Bll gets the driver's context, view action, course info and HTTP manager, so they
        // must be ready before the base class calls this factory.
        markPlayBackBll = new OldMarkPlayBackBll(mContext, getLiveViewAction(), liveGetInfo, getmHttpManager());
    }

}
