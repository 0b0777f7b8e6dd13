/*
 * Playback red packet driver that keeps all of its parent's behaviour and changes only the Bll it
 * creates, which here is a RedPackage1v6Bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.RedPackage1v6Bll;

public class RedPackage1v6BackDriver extends RedPackageBackDriver {
    public RedPackage1v6BackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    /**
     * This sets the inherited readPackageBll to a RedPackage1v6Bll built with flag false and with
     * the inherited screen size.
     */
    @Override
    protected void createBll() {
        readPackageBll = new RedPackage1v6Bll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false, this, mLiveRoomProvider, screenWidth, screenHeight);
    }
}
