/*
 * Static entry points that forward to the UserOnLineBatchPush singleton. One sends the playback
 * online batch; the other stores an online record only when the shared setting "enableAQR" reads
 * "true".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.UserOnLineBatchPush;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;

/**
 * 需要反射的内容
 */
public class ReflexEntrance {

    public static void uploadUserOnLineBatch() {
        UserOnLineBatchPush.getInstance().sendPlayBackUserOnLineBatch();
    }

    public static void saveUserOnLineData(UserOnLineRequestParam requestParam) {
        // A missing value falls back to "false", so records are stored only when "true" has been
        // saved; the third argument 2 is passed through to ShareDataManager unchanged.
        if ("true".equals(ShareDataManager.getInstance().getString("enableAQR", "false", 2))) {
            UserOnLineBatchPush.getInstance().saveUserOnLineData(requestParam);
        }
    }
}
