/*
 * Shows a black toast with the fixed tip text only when a live plugin, chosen by live type, has
 * its openStatus property set to "1".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldctrl;

import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class GoldCtrl {

    static String tip ="已获得本课答题环节所有金币";
    public static void showTip(LiveGetInfo getInfo){
        if (hasGoldCtrl(getInfo)){
            BigLiveToast.showBlackToast(tip);
        }
    }
    public static boolean hasGoldCtrl(LiveGetInfo getInfo){
        // Live type 2 looks up module 1020 and any other type module 12; a missing plugin or any
        // other openStatus value gives false.
        LivePlugin livePlugin = getInfo.getLivePluginByModuleId(getInfo.getLiveType()==2?1020:12);
        if(livePlugin == null){
            return false;
        }
        return "1".equals(livePlugin.properties.get("openStatus"));
    }
}
