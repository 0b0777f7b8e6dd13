/*
 * Switches video scaling for the live screen: it gets the LiveVideoScale registered for the
 * context through ProxUtil and sets its flag. When disabling, it also calls narrow on the
 * MainClassAction. Either lookup may return null and is then skipped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class BusinessUtil {

    public static void setScaleEnable(Context context,boolean enable) {
        LiveVideoScale videoScale = ProxUtil.getProxUtil().
                get(context, LiveVideoScale.class);
        if (videoScale != null) {
            videoScale.setEnable(enable);
        }
        if (!enable) {
            MainClassAction actionTile = ProxUtil.getProxUtil().get(context, MainClassAction.class);
            if (null != actionTile) {
                actionTile.narrow();
            }
        }
    }
}
