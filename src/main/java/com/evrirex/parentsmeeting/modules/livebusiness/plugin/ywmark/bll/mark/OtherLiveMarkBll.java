/*
 * Live mark flow of YwLiveMarkBll whose only change is its screenshot helper: an
 * OtherMarkScreenShot built with false and the inherited lifecycle owner.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.OtherMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;

public class OtherLiveMarkBll extends YwLiveMarkBll {
    public OtherLiveMarkBll(Context context,
                            LiveHttpManager liveHttpManager, DLLogger DLLogger, LifecycleOwner lifecycleOwner) {
        super(context, liveHttpManager, DLLogger, lifecycleOwner);
    }

    /**
     * Like TripleLiveMarkBll it passes false, while YwBackMarkBll and TripleBackMarkBll pass true.
     */
    @Override
    public IMarkScreenShot buildIScreenShot() {
        return new OtherMarkScreenShot(false, mOwner);
    }
}
