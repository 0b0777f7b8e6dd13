/*
 * Plugin driver that creates a NewTitleBll with mode argument 1 when it is built, clears
 * NewTitleBll's static instance on destroy, and ignores messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.NewTitleBll;

public class NewTitleBackDriver extends BaseLivePluginDriver {
    private NewTitleBll newTitleBll;

    public NewTitleBackDriver(ILiveRoomProvider liveRoomProvider, Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);
        initTitleBll();
    }


    /**
     * The null check keeps a second call from asking for another NewTitleBll.
     */
    private void initTitleBll() {
        if (newTitleBll == null) {
            newTitleBll = NewTitleBll.getNewTitleBll(mLiveRoomProvider, this, 1);

        }

    }


    /**
     * Clears the shared NewTitleBll instance, so the next driver built gets a fresh one.
     */
    @Override
    public void onDestroy() {
        NewTitleBll.clearInstance();

    }

    @Override
    public void onMessage(String type, String message) {
    }
}
