/*
 * Tells whether the student has already submitted a given photo-wall interaction. It compares the
 * interaction with the single stored record of a submission, a JSON object that holds interactId
 * and liveid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config.PhotoWallConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import org.json.JSONObject;

/**
 * 照片墙：学生是否已提交过这个互动（PhotoWallPager 提交成功后记下场次和互动 id）
 */
public class PhotoWallOldUtils {

    public static boolean checkUserSubmit(LiveGetInfo getInfo, String interactId, String tag, boolean isPlayBack) {
        if (getInfo == null || interactId == null) {
            return false;
        }
        // Only one record is kept. If there is no record, the default "{}" parses to an empty
        // object, so the check is false.
        String submitted = ShareDataManager.getInstance().getString(PhotoWallConfig.SUBMIT_PHOTO_WALL, "{}", 1);
        try {
            JSONObject record = new JSONObject(submitted);
            // Both ids must match, so the same interactId in a different live counts as not
            // submitted.
            boolean isSubmit = interactId.equals(record.optString("interactId")) && String.valueOf(getInfo.getId()).equals(record.optString("liveid"));
            LiveLoggerFactory.getLogger(tag).d("checkUserSubmit:playback=" + isPlayBack + ",interactId=" + interactId + ",submit=" + isSubmit);
            return isSubmit;
        } catch (Exception e) {
            // A record that fails to parse is replaced with an empty object, so later checks parse
            // cleanly and return false.
            ShareDataManager.getInstance().put(PhotoWallConfig.SUBMIT_PHOTO_WALL, "{}", 1);
            return false;
        }
    }
}
