/*
 * Plugin driver that builds a ResultViewBll in playback mode when it is constructed and tears it
 * down in onDestroy. The bll registers its own event-bus observer, so onMessage here has nothing
 * to handle.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class ResultViewBackDriver extends BaseLivePluginDriver {
    ILiveRoomProvider liveRoomProvider;
    private ResultViewBll resultViewBll;

    public ResultViewBackDriver(ILiveRoomProvider provider, Bundle intentData) {
        super(provider, intentData);
        this.liveRoomProvider = provider;
        // The field is still null while the constructor runs, so this branch is always taken.
        if (resultViewBll == null) {
            resultViewBll = new ResultViewBll(liveRoomProvider.getWeakRefContext().get(),
                    liveRoomProvider, this, true);
        }
    }
    protected ResultViewBll createResultViewBll(){
        return new ResultViewBll(liveRoomProvider.getWeakRefContext().get(),
                liveRoomProvider,this,true);

    }

    @Override
    public void onDestroy() {
        // Clearing the reference makes a second onDestroy call do nothing.
        if (resultViewBll != null) {
            resultViewBll.onDestroy();
            resultViewBll = null;
        }
    }

    @Override
    public void onMessage(String type, String data) {
    }
}
