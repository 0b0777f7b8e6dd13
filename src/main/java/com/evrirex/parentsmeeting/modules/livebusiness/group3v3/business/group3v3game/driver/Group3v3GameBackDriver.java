/*
 * Drives the 3v3 game during playback. onCreate builds a Group3v3GameBll in playback mode. The
 * player routes category 146 entries to showQuestion, which pulls the game parameters out of the
 * entry's raw JSON and starts a load. Question end and destroy are forwarded to the same business
 * object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver;

import android.app.Activity;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.bll.Group3v3GameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 工具类，组三v三互动游戏-回放
 */
public class Group3v3GameBackDriver extends LiveBackBaseBll {
    /**
     * Created in onCreate; the later callbacks rely on that order.
     */
    private Group3v3GameBll group3v3GameBll;

    public Group3v3GameBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity,liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity explainVideoEntity, LiveGetInfo getInfo, HashMap<String, Object> defaultParams) {
        super.onCreate(explainVideoEntity, getInfo, defaultParams);
        // No LiveBll2 is passed here, because playback never binds IRC data.
        group3v3GameBll = new Group3v3GameBll(mContext, getLiveViewAction(), getInfo, getmHttpManager(), true);
        logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);
    }

    @Override
    public int[] getCategorys() {
        // The single category this driver accepts.
        return new int[]{146};
    }

    /**
     * Each call triggers a new load with no duplicate check; a load that succeeds replaces any
     * pager that is still attached.
     */
    @Override
    public void showQuestion(VideoQuestionEntity lastVideoEntity,
                             VideoQuestionEntity videoEntity, LiveBackBll.ShowQuestion mShowQuestion) {
        super.showQuestion(lastVideoEntity, videoEntity, mShowQuestion);
        if (videoEntity == null) {
            return;
        }
        try {
            logger.d("showQuestion() " + videoEntity.getOrgDataStr());
            String jsonObjectStr = videoEntity.getOrgDataStr();
            // The raw entry must be a JSON object with a "properties" object; if either is missing
            // or malformed, getJSONObject throws, the catch reports the error, and nothing loads.
            JSONObject object = new JSONObject(jsonObjectStr);
            JSONObject jsonObject = object.getJSONObject("properties");
            object.optLong("beginTime");
            object.optInt("endTime");
            // Playback keys differ from the live notice: interactionId, releaseTime and
            // packageAttr here feed the interactId, time and pageType parameters.
            String packageId = jsonObject.optString("packageId");
            String pageIds = jsonObject.optString("pageIds");
            String coursewareId = jsonObject.optString("coursewareId");
            // releaseTime is read as an int and widened to long by the call.
            int pubTime = jsonObject.optInt("releaseTime");
            String interactId = jsonObject.optString("interactionId");
            String pageType = jsonObject.optString("packageAttr");
            jsonObject.optString("eventtype");
            group3v3GameBll.loadCourseWare(packageId, pageIds, coursewareId, pubTime
                    , interactId, pageType);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoEntity) {
        logger.d("onQuestionEnd() " + videoEntity.getOrgDataStr());
        if (group3v3GameBll != null) {
            group3v3GameBll.onQuestionEnd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (group3v3GameBll != null) {
            group3v3GameBll.onDestroy();
        }
    }
}
