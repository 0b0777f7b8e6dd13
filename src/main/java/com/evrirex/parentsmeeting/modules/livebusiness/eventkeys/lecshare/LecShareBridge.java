/*
 * Posts a payload-free event on the LEC_SHARE channel, tagged with the caller's class and the
 * action key from ILecShareReg.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.lecshare;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class LecShareBridge {
    public static void showShareView(Class targetClass){
        PluginEventData data = PluginEventData.obtainData(targetClass, ILecShareReg.lec_share_action);
        PluginEventBus.onEvent(ILecShareReg.LEC_SHARE, data);
    }
}
