/*
 * Playback mark flow of YwBackMarkBll, kept whole except that screenshots come from a
 * TripleMarkScreenShot built with true and the owner YwBackMarkBll stores.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.TripleMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;

public class TripleBackMarkBll extends YwBackMarkBll {
    public TripleBackMarkBll(Context context,
                             LiveHttpManager liveHttpManager, DLLogger DLLogger, LifecycleOwner lifecycleOwner) {
        super(context, liveHttpManager, DLLogger, lifecycleOwner);
    }

    /**
     * Same flag as YwBackMarkBll's YwMarkScreenShot; only the helper class changes.
     */
    @Override
    protected IMarkScreenShot buildIScreenShot() {
        return new TripleMarkScreenShot(true, mOwner);
    }
}
