/*
 * Reads the AllTalkSwitch value from module 2049's config when the driver is constructed and
 * broadcasts it as an IMCombineEvent on the default EventBus; it holds no state and ignores plugin
 * messages and teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.IMCombineEvent;

import org.greenrobot.eventbus.EventBus;

public class IMCombineDriver extends BaseLivePluginDriver {

    public IMCombineDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mBundle) {
        super(mLiveRoomProvider, mBundle);

        String imTypeS = mLiveRoomProvider.getModule("2049");
        int imType=LivePluginConfigUtil.getIntValue(imTypeS,"AllTalkSwitch");

        // Posted only once, at construction, and the config is never read again afterwards.
        EventBus.getDefault().post(new IMCombineEvent(imType));
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onMessage(String message, String data) {

    }
}
