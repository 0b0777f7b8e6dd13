/*
 * Replays new-format vote interactions during playback. For each category 116 question,
 * showQuestion replaces the LiveVoteBll with a fresh one. It then parses the "properties" object
 * of the question's raw JSON into a VoteMetaEntity, shows its choices and logs the start under its
 * interaction id. onQuestionEnd closes the choices and logs the end under the stored id. A real
 * mode change destroys the bll on the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver;

import android.app.Activity;

import com.google.gson.Gson;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:  投票  回放
 */
public class LiveVoteIrcBackDriver extends LiveBackBaseBll {

    public static final String TAG = "LiveVoteBack";
    /**
     * Bll of the vote currently shown; it is null before the first question, after a vote without
     * options and after a mode change.
     */
    private LiveVoteBll mLiveVoteBll;
    /**
     * Interaction id of the last shown vote, kept so onQuestionEnd logs the end under the same id
     * as the start.
     */
    private String mInteractionId;
    private LogToFile mLogtf;

    public LiveVoteIrcBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        mLogtf = new LogToFile(context, TAG);
    }

    @Override
    public int[] getCategorys() {
        // Only questions of category 116 are routed to this driver.
        return new int[]{116};
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldvideoQuestionLiveEntity, VideoQuestionEntity videoQuestionLiveEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldvideoQuestionLiveEntity, videoQuestionLiveEntity, showQuestion);
        try {
            // Destroying the previous bll first keeps at most one vote alive when questions follow
            // each other.
            if (mLiveVoteBll != null) {
                mLiveVoteBll.onDestroy();
                mLiveVoteBll = null;
            }
            // The last argument is true here, while the live driver passes false for the same
            // constructor.
            mLiveVoteBll = new LiveVoteBll(mContext, getLiveViewAction(), liveGetInfo, getLiveHttpAction(), contextLiveAndBackDebug, true);
            String orgDataStr = videoQuestionLiveEntity.getOrgDataStr();
            // A malformed orgDataStr or a missing "properties" object throws JSONException, which
            // the catch below prints and reports to the crash log.
            JSONObject jsonObject = new JSONObject(orgDataStr);
            String properties = jsonObject.getJSONObject("properties").toString();
            JSONObject property = jsonObject.getJSONObject("properties");

            mLogtf.d("showQuestion properties=" + property);
            VoteMetaEntity entity = new Gson().fromJson(properties, VoteMetaEntity.class);
            // A vote without options is dropped: the new bll is destroyed and no start is logged,
            // so a later onQuestionEnd does nothing.
            if (entity.getOptions() == null) {
                mLiveVoteBll.onDestroy();
                mLiveVoteBll = null;
                return;
            }
            mLiveVoteBll.showChoices(entity);
            mInteractionId = entity.getInteractionId();
            VoteLog.start(mContext, mInteractionId, "");
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }


    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionLiveEntity) {
        mLogtf.d("onQuestionEnd");
        // The end is logged only while a bll exists, so no end is logged for a dropped vote.
        if (mLiveVoteBll != null) {
            mLiveVoteBll.closeChoices(false);
            VoteLog.end(mContext, mInteractionId);
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final String liveType) {
        super.onModeChange(oldMode, mode, liveType);
        // A call with an unchanged mode leaves the vote on screen; otherwise the bll is destroyed
        // on the main handler's thread.
        if (!oldMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.onDestroy();
                        mLiveVoteBll = null;
                    }
                }
            });
        }
    }
}
