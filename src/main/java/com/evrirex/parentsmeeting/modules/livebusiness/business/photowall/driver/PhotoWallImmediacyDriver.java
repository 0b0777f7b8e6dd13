/*
 * Drives the immediate-upload photo wall during a live class and reacts to two inputs: the instant
 * notice of type 183 and the photo_wall section of the room topic. Both paths skip training mode
 * and any loadType other than 0. They then call dispatchNoticeTopic, inherited from
 * PhotoWallDriver, with the interaction id, state, time and gold. The notice path passes true as
 * the last argument and the topic path passes false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver;

import android.app.Activity;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallImmediacyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.PhotoWallOldUtils;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

/**
 * 直播照片墙（即时上传）
 */
public class PhotoWallImmediacyDriver extends PhotoWallDriver {

    public PhotoWallImmediacyDriver(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    @Override
    protected void createBll() {
        photoWallBll = new PhotoWallImmediacyBll(activity, false);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notices of this type reach onNotice, and its switch handles no other case.
        return new int[]{183};
    }

    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int type) {
        if (AppConfig.DEBUG) {
            logger.d("type:" + type + " ,data=" + jsonObject);
        }
        switch (type) {
            case 183:
                if (isInTraningMode()) {//训练模式返回
                    return;
                }
                try {
                    // The notice uses the key interactId, while the playback question uses
                    // interactionId.
                    String interactId = jsonObject.optString("interactId");
                    // An absent state reads as false.
                    boolean state = jsonObject.optBoolean("state");
                    int loadType = jsonObject.optInt("loadType");
                    if (loadType != 0) {//学生端非共享
                        return;
                    }
                    int time = jsonObject.optInt("time");
                    int gold = jsonObject.optInt("gold");
                    // Unlike onTopic, no checkUserSubmit call gates this path.
                    dispatchNoticeTopic(interactId, state, time, gold,-1,-1, null,true);
                    // The keyboard is hidden only after dispatch and only when state is true. The
                    // cast requires mContext to be an Activity, and a ClassCastException would be
                    // caught below.
                    if (state) {
                        KeyboardUtils.hideSoftInput((Activity) mContext);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
                break;
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isPlayBack) {
        try {
            if (AppConfig.DEBUG) {
                logger.d("data=" + jsonObject);
            }
            if (isInTraningMode()) {//训练模式返回
                return;
            }
            // Topics without a photo_wall object leave the wall untouched.
            JSONObject data = jsonObject.optJSONObject("photo_wall");
            if (data == null) {
                return;
            }
            boolean state = data.optBoolean("state");
            // A false result from checkPhotoAnswerTab stops processing here, before loadType is
            // read.
            if (!checkPhotoAnswerTab(jsonObject, state)) {
                return;
            }
            int loadType = data.optInt("loadType");
            if (loadType != 0) {//学生端非共享
                return;
            }
            String interactId = data.optString("interactId");
            // The submitted check runs only when state is true, so a topic with state false always
            // reaches dispatch once loadType is 0.
            if (state && PhotoWallOldUtils.checkUserSubmit(mGetInfo, interactId, TAG, false)) {
                return;
            }
            int time = data.optInt("time");
            int gold = data.optInt("gold");
            // The last argument is false here, versus true in onNotice.
            dispatchNoticeTopic(interactId, state, time, gold,-1,-1, null,false);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }
}
