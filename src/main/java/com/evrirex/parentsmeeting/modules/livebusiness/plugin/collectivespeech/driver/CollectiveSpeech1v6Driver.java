/*
 * Driver for the one-to-six group class. It keeps all of CollectiveSpeechDriver and only replaces
 * the logic object with the 1v6 variant.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.bll.CollectiveSpeech1v6Bll;

@PatternPath(paths = "live/1v6小组课配置.json")
public class CollectiveSpeech1v6Driver extends CollectiveSpeechDriver {
    public CollectiveSpeech1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected void createNewBll() {
        // The context comes from a weak reference, so get() can return null once it is collected.
        // The driver passes itself as the plugin driver.
        this.collectiveSpeechBll = new CollectiveSpeech1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }
}
