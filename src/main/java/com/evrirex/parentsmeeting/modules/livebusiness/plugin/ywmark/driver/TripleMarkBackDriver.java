/*
 * Playback mark driver that keeps YwMarkBackDriver's flow, builds a TripleBackMarkBll as its mark
 * business object and turns on the lock seek bar option for the mark list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.TripleBackMarkBll;

public class TripleMarkBackDriver extends YwMarkBackDriver {

    public TripleMarkBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
    }

    @Override
    protected void initMarkListBackBll() {
        super.initMarkListBackBll();
        // Applied only after the base initialization has run.
        mMarkListBackBll.setUseLockSeekBar(true);
    }

    @Override
    protected TripleBackMarkBll getBackMarkBll() {
        return new TripleBackMarkBll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), this);
    }
}
