/*
 * Shows AI courseware during playback of a recorded class, driven by question entries of category
 * 118. showQuestion parses the entry's JSON, stores its endTime, and loads the courseware through
 * AiCourseWareBll unless properties.loadType is 1. onPositionChanged closes the courseware once
 * the playhead reaches the stored endTime and then clears it, so the close happens once. A change
 * to a different mode closes the view and drops the helper on the main thread, and the next
 * showQuestion recreates it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * description:AI课件界面
 */
public class AiCourseWareLiveBackDriver extends LiveBackBaseBll {
    private AiCourseWareBll mAiCourseWareBll;

    /**
     * The question's endTime, compared directly with positionMs; 0 means no close is pending.
     */
    private long questionStopTime;

    public AiCourseWareLiveBackDriver(Activity activity, LiveBackBll mLiveBackBll) {
        super(activity, mLiveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo getInfo, HashMap<String, Object> params) {
        super.onCreate(mVideoEntity, getInfo, params);
        // Passes true as the last argument, where the live driver passes false.
        mAiCourseWareBll = new AiCourseWareBll(mContext, getLiveViewAction(), getInfo, getmHttpManager(), contextLiveAndBackDebug, true);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{
                118, // AI课件
        };
    }

    @Override
    public void onPositionChanged(long positionMs) {
        // Example: with endTime 120000 and a position of 120500, the courseware closes and the
        // field resets to 0, so later positions do nothing.
        if (questionStopTime > 0 && positionMs >= questionStopTime) {
            questionStopTime = 0;
            if (mAiCourseWareBll != null) {
                mAiCourseWareBll.closeCourseWare();
            }
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity lastQuestion, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion mShowQuestion) {
        if (videoQuestionEntity == null) {
            return;
        }
        try {

            if (mAiCourseWareBll == null) {
                // Rebuilds the helper after onModeChange has set it to null.
                mAiCourseWareBll = new AiCourseWareBll(mContext, getLiveViewAction(), liveGetInfo, getmHttpManager(), contextLiveAndBackDebug, true);
            }

            String questionData = videoQuestionEntity.getOrgDataStr();
            JSONObject dataJson = new JSONObject(questionData);
            // getJSONObject throws if properties is missing. The catch below then reports the
            // error, and nothing is loaded.
            JSONObject properties = dataJson.getJSONObject("properties");
            // Set before the loadType check, so a natively loaded entry still triggers
            // closeCourseWare at its endTime.
            questionStopTime = dataJson.optInt("endTime");
            int stuCouId = properties.optInt("packageId");
            String pageId = properties.optString("pageIds");
            int id = properties.optInt("coursewareId");
            // The playback payload names the limit timeLimit and the id interactionId, unlike the
            // live keys time and interactId.
            int limit = properties.optInt("timeLimit");
            String mInteractId = properties.optString("interactionId");

            //原生加载时跳过此逻辑
            if (isNativeLoadType(properties)) {
                return;
            }

            // An empty way marks the receipt as coming from playback. There is no duplicate check
            // here, so each showQuestion call loads again.
            AiCourseWareSnoLog.snoReceive(contextLiveAndBackDebug, mInteractId, "");
            //发布
            mAiCourseWareBll.loadCourseWare(stuCouId, pageId, id, limit, mInteractId);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /*
     *判断客制化组件原生加载的逻辑
     *
     * */
    private boolean isNativeLoadType(JSONObject jsonObject) {
        // A null object, a missing key or any value other than 1 means the courseware loads
        // normally.
        return jsonObject != null && 1 == jsonObject.optInt("loadType");
    }

    @Override
    public void onModeChange(String oldMode, String mode, String modeType) {
        super.onModeChange(oldMode, mode, modeType);
        // Only a real mode change closes the view; re-entering the same mode leaves it open.
        if (!oldMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mAiCourseWareBll != null) {
                        // Closing the view and dropping the reference makes the next showQuestion
                        // build a fresh helper.
                        mAiCourseWareBll.closeActionView();
                        mAiCourseWareBll = null;
                    }
                }
            });
        }
    }
}
