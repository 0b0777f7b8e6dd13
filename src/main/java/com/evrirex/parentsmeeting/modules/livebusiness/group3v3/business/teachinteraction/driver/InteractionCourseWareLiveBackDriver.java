/*
 * Runs the courseware interaction during recorded class playback. When playback reaches a question
 * of category 127, showQuestion reads its timing and properties, logs the start and loads the
 * courseware into a bll built with the flag true that the live driver passes as false. It also
 * links the bll to a GroupSpeechBackPager. Each playback position is then checked against the
 * stored stop time to close the courseware, and is also forwarded to the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class InteractionCourseWareLiveBackDriver extends LiveBackBaseBll {
    private InteractionCourseWareBll mInteractionCourseWareBll;
    private GroupSpeechBackPager groupSpeechBackPager;
    /**
     * Stop position of the current question, taken from its endTime; 0 means no close is pending.
     */
    private long questionStopTime;

    public InteractionCourseWareLiveBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity getInfo, LiveGetInfo liveGetInfo, HashMap<String, Object> params) {
        super.onCreate(getInfo, liveGetInfo, params);
        mInteractionCourseWareBll = new InteractionCourseWareBll(mContext, getLiveViewAction(), liveGetInfo, getmHttpManager(), contextLiveAndBackDebug, true);
        groupSpeechBackPager = new GroupSpeechBackPager(mContext, getLiveViewAction(), liveGetInfo, true,activity);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{127};
    }

    @Override
    public void onPositionChanged(long position) {
        // Example: with questionStopTime 90000, position 89000 does nothing, while 90000 closes
        // the courseware and resets the field to 0, so later positions do not close it again.
        if (questionStopTime > 0) {
            if (position >= questionStopTime) {
                questionStopTime = 0;
                mInteractionCourseWareBll.closeCourseWare();
            }
        }
        if(groupSpeechBackPager != null){
            groupSpeechBackPager.onPositionChanged(position);
        }
    }


    @Override
    public void showQuestion(VideoQuestionEntity lastVideoQuestionEntity,
                             VideoQuestionEntity videoQuestionLiveEntity,
                             LiveBackBll.ShowQuestion showQuestion) {
        if (videoQuestionLiveEntity == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(videoQuestionLiveEntity.getOrgDataStr());
            // getJSONObject throws when properties is missing, so such a question is reported
            // through the catch and nothing is loaded.
            JSONObject json = object.getJSONObject("properties");
            long beginTime = object.optLong("beginTime");
            questionStopTime = object.optInt("endTime");

            int packageId = json.optInt("packageId");
            String courseWareIds = json.optString("pageIds");
            int wareId = json.optInt("coursewareId");
            int releaseTime = json.optInt("releaseTime");
            String interactionId = json.optString("interactionId");
            // pageType is read from the top-level object, while the other courseware fields come
            // from properties.
            String pageType = object.optString("pageType");
            String eventType = json.optString("eventtype");
            boolean isFluent = false;
            if (liveGetInfo != null) {
                isFluent = liveGetInfo.isSmoothMode();
            }
            // The signal type is left empty here, where the live driver passes "notice" or
            // "topic".
            TeachInteractionSnoLog.snoStart(contextLiveAndBackDebug, interactionId, "",
                    pageType, isFluent, eventType);
            mInteractionCourseWareBll.loadCourseWare(packageId, courseWareIds, wareId, releaseTime,
                    interactionId, pageType);
            mInteractionCourseWareBll.setGroupSpeechBackPager(groupSpeechBackPager);
            groupSpeechBackPager.setMetaDataTime(beginTime,questionStopTime);
       } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        // Here the bll is destroyed before the base class, which is the reverse of the live
        // driver's order.
        if (mInteractionCourseWareBll != null) {
            mInteractionCourseWareBll.onDestroy();
        }
        super.onDestroy();
    }
}
