/*
 * Bridges the recorded-playback lifecycle to a RecordRewardBll, which it creates in onCreate and
 * releases in onDestroy. Position updates pass playback progress to it once a positive duration is
 * known. Opening playback may pause the player after a short delay, and it starts the reward flow
 * for unfinished courses. Result completion and interaction-finish events both ask it for reward
 * points. Every callback checks the bll for null, so any callback that arrives before onCreate
 * does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.bll.RecordRewardBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 录播奖励系统
 */
public class RecordBackRewardDriver extends LiveBackBaseBll{
    private RecordRewardBll recordRewardBll;
    /**
     * Cached media length that stays 0 until the player reports a positive value, so each position
     * update retries the lookup; for example, getDuration returns 0 while loading, then 120000 is
     * kept for all later calls.
     */
    long duration;
    public RecordBackRewardDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        duration = 0L;
        // Registered here and removed only in onDestroy, so the bus holds this object for its
        // whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onPositionChanged(long pos) {
        super.onPositionChanged(pos);
        if (duration <= 0) {
            BackMediaPlayerControl basePlayer = ProxUtil.getProxUtil().get(activity, BackMediaPlayerControl.class);
            if (basePlayer != null) {
                duration = basePlayer.getDuration();
            }
        }
        if (recordRewardBll != null){
            // Progress is withheld while duration is not positive, so setProgress only ever
            // receives a positive total.
            if (duration > 0){
                recordRewardBll.setProgress(pos,duration);
            }
        }
    }

    @Override
    public void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
        if (recordRewardBll != null){
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isSign is read when the runnable fires 200 ms later, not when it is posted,
                    // so a sign-in during that gap prevents the pause.
                    if (!recordRewardBll.isSign){
                        BasePlayerFragment basePlayer = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                        if (basePlayer != null) {
                            basePlayer.pause();
                            basePlayer.setVolume(1f,1f);
                        }
                    }
                }
            },200);
            if (liveGetInfo != null){
                // The reward flow starts only when course info is present and the course is not
                // finished; the delayed pause above is scheduled either way.
                if (!liveGetInfo.isFinishCourse()){
                    recordRewardBll.onPlayOpenSuccess();
                }
            }
        }

    }

    @Override
    public void resultComplete() {
        super.resultComplete();
        if (recordRewardBll != null){
            recordRewardBll.requestRewardPoints("");
        }
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity vpEntity, LiveGetInfo getInfo, HashMap<String, Object> mapExtraData) {
        super.onCreate(vpEntity, getInfo, mapExtraData);
        recordRewardBll = new RecordRewardBll(mContext, getLiveHttpAction(), getLiveViewAction(),
                getInfo, contextLiveAndBackDebug, false);
    }

    /**
     * Runs on the main thread and asks for reward points again, with the "refresh" argument, after
     * each InteractionFinishNotice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInteractionFinish(InteractionFinishNotice entity) {
        if (recordRewardBll != null){
            recordRewardBll.requestRewardPoints("refresh");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (recordRewardBll != null) {
            recordRewardBll.onDestory();
        }
    }
}
