/*
 * Replays word-interaction questions during playback. Questions of the single category 190
 * returned by getCategorys reach showQuestion, which parses the question's original JSON, stores
 * the interaction id and end time, and starts or ends the pager. The pager is created in onCreate,
 * so the other callbacks check it for null. Closing can come from three places: an unpublished
 * payload, onQuestionEnd, or onPositionChanged once playback reaches the stored end time. A
 * non-null videoQuestionEntity marks that a question is currently shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.driver;

import android.app.Activity;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.pager.WordInteractPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @包名 com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.driver
 * @描述 口令互动回放显示
 */

public class WordInteractBackDriver extends LiveBackBaseBll {

    public String mInteractId = "";
    private WordInteractPager wordInteractPager;
    private VideoQuestionEntity videoQuestionEntity;

    public WordInteractBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity playBackEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> byStuCourId) {
        super.onCreate(playBackEntity, liveGetInfo, byStuCourId);
        // Passes true as the last argument, where the live driver passes false.
        wordInteractPager = new WordInteractPager(mContext, liveGetInfo, getLiveViewAction(), getmHttpManager(), true);
    }

    @Override
    public int[] getCategorys() {
        //注册口令互动
        return new int[]{190};
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        // Fires once per question. With endTime 120, the first position of 120 or more ends the
        // pager and zeroes questionStopTime, so later positions skip this block. A stop time of 0,
        // as when endTime is absent, never triggers it.
        if (questionStopTime > 0 && position >= questionStopTime) {
            if (wordInteractPager != null && videoQuestionEntity != null) {
                logger.d("口令互动回放 onPositionChanged 收题 : " + mInteractId);
                questionStopTime = 0;
                videoQuestionEntity = null;
                wordInteractPager.wordInteractEnd();
            }
        }
    }

    private long questionStopTime;

    @Override
    public void onQuestionEnd(VideoQuestionEntity entity) {
        //结束
        if (wordInteractPager != null && videoQuestionEntity != null) {
            logger.d("口令互动回放 onQuestionEnd 收题 : " + mInteractId);
            wordInteractPager.wordInteractEnd();
            videoQuestionEntity = null;
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity top,
                             VideoQuestionEntity last, LiveBackBll.ShowQuestion showQuestion) {
        logger.d("口令互动回放 : " + GSONUtil.toJson(last));
        if (last == null) {
            return;
        }
        // Stored before parsing, so it stays set even if the JSON below throws. The end paths
        // check it to know whether a question is up.
        videoQuestionEntity = last;
        try {
            String orgDataStr = last.getOrgDataStr();
            logger.d("口令互动回放 Json : " + orgDataStr);
            JSONObject orgData = new JSONObject(orgDataStr);
            // getJSONObject throws when properties is missing; the catch then skips both start and
            // end. endTime and the other fields use opt defaults instead: 0, the empty string and
            // false.
            JSONObject properties = orgData.getJSONObject("properties");
            questionStopTime = orgData.optInt("endTime");
            String interactId = properties.optString("interactId");
            boolean isOpening = properties.optBoolean("pub");
            mInteractId = interactId;
            if (isOpening) {
                //发布题目
                WordInteractSnoLog.snoStart(contextLiveAndBackDebug, mInteractId);
                if (wordInteractPager != null) {
                    // The runnable reads mInteractId when it runs, not when it is posted.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInteractPager.wordInteractStart(mInteractId);
                        }
                    });
                }
            } else {
                //收题
                WordInteractSnoLog.snoEnd(contextLiveAndBackDebug, mInteractId);
                if (wordInteractPager != null) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInteractPager.wordInteractEnd();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                wordInteractPager.onDestroy();
            }
        });
    }
}
