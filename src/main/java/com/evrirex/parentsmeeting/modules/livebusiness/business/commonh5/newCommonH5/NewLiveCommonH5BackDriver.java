/*
 * Drives common H5 pages during live playback. onCreate builds one NewLiveCommonH5Manager with the
 * playback flag set and registers it in ProxUtil under NewCommonH5ManagerAction. showQuestion
 * parses the question's raw JSON, stores its endTime and properties, and asks the manager to load.
 * onPositionChanged closes the page once playback reaches that endTime, and onQuestionEnd closes
 * using the ending question's own properties. onDestroy closes all pagers and then releases the
 * log.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回放的驱动模块
 */
public class NewLiveCommonH5BackDriver extends LiveBackBaseBll {

    /**
     * Properties from the last shown question; onPositionChanged reuses them for a timed close.
     */
    private JSONObject mProperties;

    /**
     * Position at which the current page should close; 0 means no close is pending.
     */
    private long questionStopTime;
    private NewCommonH5ManagerAction commonH5Manager;

    public NewLiveCommonH5BackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        // The log file is set in the constructor, before onCreate, so later logging has a target.
        LCH5Log.setLogToFile(new LogToFile(context, "LiveCommonH5"));
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo data, HashMap<String, Object> map) {
        super.onCreate(videoEntity, data, map);
        initCommonH5Manager();
    }

    private void initCommonH5Manager() {
        // The check keeps one manager per driver even if initialisation runs again.
        if (commonH5Manager == null) {
            commonH5Manager = new NewLiveCommonH5Manager(mContext, getLiveViewAction(), liveGetInfo, true);
            // Registers the manager so other modules can look it up by the interface type.
            ProxUtil.getProxUtil().put(mContext, NewCommonH5ManagerAction.class, commonH5Manager);
        }
    }

    @Override
    public int[] getCategorys() {
        return super.getCategorys();
    }

    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionLiveEntity, VideoQuestionEntity newQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(videoQuestionLiveEntity, newQuestionEntity, showQuestion);
        logger.d("showQuestion: " + newQuestionEntity);
        // With no new question, only the parent class reacts.
        if (newQuestionEntity == null) {
            return;
        }
        String json = newQuestionEntity.getOrgDataStr();
        try {
            JSONObject jsonObject = new JSONObject(json);
            show(jsonObject, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void show(JSONObject data, BaseSubBll baseSubBll) {
        try {
            // optInt gives 0 when "endTime" is missing, which turns off the timed close. The value
            // is compared directly with the playback position.
            questionStopTime = data.optInt("endTime");
            JSONObject properties = data.optJSONObject("properties");
            if (null != properties) {
                // Records the interaction id for logging, using "" when it is absent.
                LCH5Log.addInteractId(properties.optString("interactionId",""));
                if (null != commonH5Manager) {
                    commonH5Manager.sentDataToLoad(properties);
                }
                // Properties are kept even when no manager exists, for use by the later timed
                // close.
                mProperties = properties;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionChanged(final long position) {
        // With endTime 120, position 119 does nothing, while position 120 closes the page once.
        if (questionStopTime > 0 && position >= questionStopTime) {
            if (null != commonH5Manager) {
                // Clearing the end time stops later position updates from closing the page again.
                questionStopTime = 0;
                if (null != commonH5Manager) {
                    commonH5Manager.sentDataToClose(mProperties);
                }
            }
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionLiveEntity) {
        super.onQuestionEnd(videoQuestionLiveEntity);
        // Closing uses this question's own properties, which can be null if the key is absent. A
        // JSON error is printed and nothing is closed.
        String json = videoQuestionLiveEntity.getOrgDataStr();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject properties = jsonObject.optJSONObject("properties");
            if (null != commonH5Manager) {
                commonH5Manager.sentDataToClose(properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != commonH5Manager) {
            // All pagers are closed before the log is released.
            commonH5Manager.closeAllCommonH5Pager();
        }
        LCH5Log.release();
    }
}
