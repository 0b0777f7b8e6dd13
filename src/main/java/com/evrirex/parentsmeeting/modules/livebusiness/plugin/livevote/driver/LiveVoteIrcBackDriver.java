/*
 * Handles votes during playback. For each "116" message it first destroys any current vote, then
 * asks CheckPlayBackTimeUtils about the message: if that check passes it builds a new LiveVoteBll
 * and shows the choices, otherwise it closes the current one. At most one LiveVoteBll is held at a
 * time. Seeking out of range and onDestroy close it and write an end log tagged with the
 * interaction id saved when the vote was shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver;

import android.os.Bundle;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

/**
 * 直播IRC回放投票Driver
 */
public class LiveVoteIrcBackDriver extends BaseLivePluginDriver {
    public static final String TAG = "LiveVoteBack";
    private UserInfoProxy mUserInfoProxy;
    private PlanInfoProxy mPlanInfoProxy;
    private CourseInfoProxy mCourseInfoProxy;
    private EnterConfigProxy mEnterConfigProxy;
    private LiveVoteBll mLiveVoteBll;
    /**
     * Saved when a vote is shown and reused by VoteLog.end; it stays set after the vote ends until
     * the next vote replaces it.
     */
    private String mInteractionId;
    private RoomData mRoomData;
    protected DLLogger dlLogger;

    /**
     * Reads the data storage views once; mRoomData is what isInTrainingMode reads.
     */
    public LiveVoteIrcBackDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);
        mUserInfoProxy = liveRoomProvider.getDataStorage().getUserInfo();
        mPlanInfoProxy = liveRoomProvider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = liveRoomProvider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = liveRoomProvider.getDataStorage().getEnterConfig();
        mRoomData = liveRoomProvider.getDataStorage().getRoomData();
        dlLogger = liveRoomProvider.getDLLogger();
    }

    /**
     * 是否是培训模式
     */
    protected boolean isInTrainingMode() {
        // Putting the constant first makes a null mode return false instead of throwing.
        return "in-training".equals(mRoomData.getMode());
    }
    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // The null check keeps repeated seek-outs harmless, so the end log is written once per
        // vote.
        if (mLiveVoteBll != null) {
            mLiveVoteBll.closeChoices();
            mLiveVoteBll = null;
            VoteLog.end(dlLogger, mInteractionId);
        }
    }

    @Override
    public void onMessage(String event, String message) {
        // Every other event is ignored.
        if (event.equals("116")) {
            // 投票选择
            try {
                if (mLiveVoteBll != null) {
                    // 必须要把上一个用例销毁
                    mLiveVoteBll.onDestroy();
                }
                // getJSONObject throws when properties is missing; the catch below logs and
                // reports that.
                JSONObject jsonObject = new JSONObject(message).getJSONObject("properties");
                if (CheckPlayBackTimeUtils.isPlayBackMessageStart(mLiveRoomProvider, message)) {
                    String toJson = jsonObject.toString();
                    // Gson maps the properties object onto VoteMetaEntity; fields absent from the
                    // JSON keep their default values.
                    VoteMetaEntity meta = new Gson().fromJson(toJson,
                            VoteMetaEntity.class);
                    // 过滤没有选项的数据
                    if (meta.getOptions() == null) {
                        // Drops the reference to the vote destroyed above, so later seek or
                        // destroy events don't reach it.
                        mLiveVoteBll = null;
                        return;
                    }
                    showChoice(meta);
                } else {
                    // When the check fails, the current vote, if any, is closed and its end log is
                    // written.
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.closeChoices();
                        mLiveVoteBll = null;
                        VoteLog.end(dlLogger, mInteractionId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    private void showChoice(VoteMetaEntity meta) {
        mLiveVoteBll = new LiveVoteBll(mLiveRoomProvider, mInitModuleJsonStr, this, true,
                1);
        mLiveVoteBll.showChoices(meta);
        // Saved for the matching VoteLog.end call; the start log's third argument is left empty.
        mInteractionId = meta.getInteractionId();
        VoteLog.start(dlLogger, mInteractionId, "");
    }

    /**
     * Destroys any open vote on destroy and writes its end log.
     */
    @Override
    public void onDestroy() {
        if (mLiveVoteBll != null) {
            mLiveVoteBll.onDestroy();
            mLiveVoteBll = null;
            VoteLog.end(dlLogger, mInteractionId);
        }
    }
}
