/*
 * Plugin driver that creates a NewTitleBll with mode argument 0 when it is built, clears
 * NewTitleBll's static instance on destroy, and ignores messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.NewTitleBll;

public class NewTitleDriver extends BaseLivePluginDriver {
    private NewTitleBll newTitleBll;

    public NewTitleDriver(ILiveRoomProvider liveRoomProvider, Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);
        initTitleBll();


    }



    /**
     * Passes this driver and the live room provider into the static factory. The guard avoids a
     * second request.
     */
    private void initTitleBll() {
        if (newTitleBll == null) {
            newTitleBll = NewTitleBll.getNewTitleBll(mLiveRoomProvider, this, 0);

        }

    }



    /**
     * Clears the static NewTitleBll instance so a later driver does not reuse it.
     */
    @Override
    public void onDestroy() {
        NewTitleBll.clearInstance();

    }

    @Override
    public void onMessage(String type, String message) {
    }



}
