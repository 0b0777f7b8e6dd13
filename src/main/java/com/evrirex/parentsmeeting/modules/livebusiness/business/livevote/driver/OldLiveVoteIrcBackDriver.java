/*
 * Replays old-format votes of category 45 during playback. showQuestion replaces the
 * OldLiveVoteBll with a fresh one. Only when the question JSON's "open" field equals "open" does
 * it build a VoteMetaEntity from the "options" array field by field and show it. onQuestionEnd
 * closes the choices and logs the end, and a real mode change destroys the bll on the main
 * handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.OldLiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:  旧版投票  回放
 */
public class OldLiveVoteIrcBackDriver extends LiveBackBaseBll {

    public static final String TAG = "OldLiveVoteBack";
    private OldLiveVoteBll mLiveVoteBll;
    /**
     * Read from the "id" field even when the vote is not open, so onQuestionEnd logs the end under
     * it either way.
     */
    private String mInteractionId;
    private LogToFile mLogtf;
    /**
     * Value of the "open" field that makes the options shown.
     */
    private static final String VOTE_STATE_OPEN = "open";

    public OldLiveVoteIrcBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        mLogtf = new LogToFile(context, TAG);
    }


    @Override
    public int[] getCategorys() {
        return new int[]{45};
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldvideoQuestionLiveEntity, VideoQuestionEntity videoQuestionLiveEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldvideoQuestionLiveEntity, videoQuestionLiveEntity, showQuestion);
        // A null question leaves any earlier bll untouched.
        if (videoQuestionLiveEntity == null) {
            return;
        }
        try {
            // Replacing the bll keeps at most one vote alive across consecutive questions.
            if (mLiveVoteBll != null) {
                mLiveVoteBll.onDestroy();
                mLiveVoteBll = null;
            }
            mLiveVoteBll = new OldLiveVoteBll(mContext, getLiveViewAction(), liveGetInfo, getLiveHttpAction(), contextLiveAndBackDebug, true);
            String orgDataStr = videoQuestionLiveEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            String open = jsonObject.optString("open");
            mInteractionId = jsonObject.optString("id");
            boolean isAnswer = false;
            List<VoteMetaEntity.OptionsBean> optionsList = new ArrayList<>();
            // When not open, the new bll exists but shows nothing, and no start is logged.
            if (TextUtils.equals(VOTE_STATE_OPEN, open)) {
                JSONArray optionsArray = jsonObject.optJSONArray("options");
                for (int i = 0; i < optionsArray.length(); i++) {
                    JSONObject item = optionsArray.getJSONObject(i);
                    VoteMetaEntity.OptionsBean optionsBean = new VoteMetaEntity.OptionsBean();
                    optionsBean.setOption(item.optString("option"));
                    // An option counts as correct only when its "right" field reads "1".
                    boolean answer = TextUtils.equals(item.optString("right"), "1");
                    optionsBean.setIsAnswer(answer);
                    // Once one option is correct the flag stays true for the rest of the loop.
                    if (!isAnswer) {
                        isAnswer = answer;
                    }
                    optionsList.add(optionsBean);
                }
                VoteMetaEntity entity = new VoteMetaEntity();
                entity.setInteractionId(mInteractionId);
                // The plan id is the live id from liveGetInfo parsed as an int.
                entity.setPlanId(Integer.parseInt(liveGetInfo.getId()));
                entity.setOptions(optionsList);
                // Example: options with right "0", "1", "0" make isAnswer true, so the type is 1;
                // with no "1" at all it is 2.
                entity.setVoteType(isAnswer ? 1 : 2);
                mLiveVoteBll.showChoices(entity);
                mInteractionId = entity.getInteractionId();
                VoteLog.start(mContext, mInteractionId, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }


    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionLiveEntity) {
        mLogtf.d("onQuestionEnd");
        // The end is logged only while a bll exists, including a vote that was not open.
        if (mLiveVoteBll != null) {
            mLiveVoteBll.closeChoices();
            VoteLog.end(mContext, mInteractionId);
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final String liveType) {
        super.onModeChange(oldMode, mode, liveType);
        // Only an actual mode change destroys the bll, on the main handler's thread.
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
