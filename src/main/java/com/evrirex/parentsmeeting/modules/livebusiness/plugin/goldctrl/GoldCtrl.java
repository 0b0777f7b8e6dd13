/*
 * Shows a black toast only when the room's plugin module config has `openStatus` equal to 1. A
 * missing module, a missing key or unparseable JSON all count as closed, so no toast is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldCtrl {

    static String tip = "已获得本课答题环节所有金币";

    public static void showTip(ILiveRoomProvider liveRoomProvider) {
        if (hasGoldCtrl(liveRoomProvider)) {
            BigLiveToast.showBlackToast(tip);
        }
    }

    public static boolean hasGoldCtrl(ILiveRoomProvider liveRoomProvider) {
        // The module key is "12" by default and becomes "1020" when the plan's bizId is 2.
        String pluginId = "12";
        if (liveRoomProvider.getDataStorage().getPlanInfo().getBizId() == 2) {
            pluginId = "1020";
        }
        String pluginStr = liveRoomProvider.getModule("" + pluginId);
        if (pluginStr == null) {
            return false;
        }
        boolean open;
        try {
            JSONObject jsonObject = new JSONObject(pluginStr);
            open = jsonObject.getInt("openStatus") == 1;
        } catch (JSONException e) {
            open = false;
        }
        return open;
    }
}
