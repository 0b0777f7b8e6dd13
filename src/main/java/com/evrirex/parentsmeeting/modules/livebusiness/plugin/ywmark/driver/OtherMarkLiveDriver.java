/*
 * Live mark driver that keeps YwMarkDriver's flow but supplies its own mark business object and
 * RTC tag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.OtherLiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwLiveMarkBll;

public class OtherMarkLiveDriver extends YwMarkDriver {
    public OtherMarkLiveDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
    }

    @Override
    protected YwLiveMarkBll getLiveMarkBll() {
        // Each call builds a new instance, wired to the room provider's HTTP manager and logger
        // and to this driver.
        return new OtherLiveMarkBll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), this);
    }

    @Override
    protected String getRtcTag() {
        return "rtc_group";
    }
}
