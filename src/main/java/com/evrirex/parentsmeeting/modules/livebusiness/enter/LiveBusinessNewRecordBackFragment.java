/*
 * Drives playback of a recorded lesson, with behaviour that depends on whether the course is
 * already finished. Two methods, createLivePlaybackMediaController and creatTooBarLayout, set
 * isShowNormalBottomCtr from the video entity, and resultComplete later reads it to pick which
 * completion path runs. During init, business loading and init failure, the fragment sets a
 * new-record-back flag on the activity's shared BasePlayerFragment or resets it to normal. For
 * unfinished courses it resumes from the server-side progress and logs first-arrival events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.view.View;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.ShareUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

public class LiveBusinessNewRecordBackFragment extends LiveBusinessBackFragment {
    /**
     * Starts as true, so drag and the normal bottom bar stay on when mVideoEntity is null;
     * otherwise it holds isFinishCourse() from the last controller or toolbar build.
     */
    private boolean isShowNormalBottomCtr = true;

    @Override
    public void attachMediaController() {
        super.attachMediaController();
    }

    @Override
    protected LivebackMediaCtr createLivePlaybackMediaController() {
        LivebackMediaCtr livebackMediaCtr = super.createLivePlaybackMediaController();
        if (mVideoEntity != null) {
            isShowNormalBottomCtr = mVideoEntity.isFinishCourse();
        }
        // Drag-to-seek is enabled only for finished courses, or when no entity is present.
        livebackMediaCtr.setDragProgress(isShowNormalBottomCtr);
        return livebackMediaCtr;
    }

    /**
     * 默认回放控制条
     */
    @Override
    protected PlayBackTooBarLayout creatTooBarLayout() {
        if (mVideoEntity != null) {
            isShowNormalBottomCtr = mVideoEntity.isFinishCourse();
        }
        // The same flag is handed to the toolbar so it can choose its bottom-bar layout.
        PlayBackTooBarLayout playBackBottomBarLayout = new PlayBackTooBarLayout(activity, liveBackBll.getRommInitData(), mPlayBackMediaController, liveBackPlayVideoFragment, isShowNormalBottomCtr);
        playBackBottomBarLayout.setmVPlayer(vPlayer);
        // Each bottom-bar mark is shown only when room init data returns a plugin for the given
        // module id.
        playBackBottomBarLayout.setBottomBarVideoMark(liveBackBll.getRommInitData().getLivePluginByModuleId(57) != null);
        playBackBottomBarLayout.setBottomMarkUnknowVisible(liveBackBll.getRommInitData().getLivePluginByModuleId(236) != null);
        playBackBottomBarLayout.setBottomBarVideoModelList(mVideoEntity);
        playBackBottomBarLayout.setShareClickListener(new PlayBackTooBarLayout.ShareClickListener() {
            @Override
            public void onShareClick(View view) {
                // Sharing needs a loaded share plugin that is allowed; otherwise a toast says the
                // data could not be fetched and sharing is unavailable.
                if (shareLivePlugin != null && shareLivePlugin.isAllowed) {
                    ShareUtils.showDialog(activity, liveViewAction, mIsLand.get(), getShareEntityFromGetInfo(shareLivePlugin));
                    LivePublicBuryLog.getDefault(activity).click_08_10_025();
                } else {
                    XesToastUtils.showToast("获取数据失败，不能分享");
                }
            }
        });
        return playBackBottomBarLayout;
    }


    @Override
    protected void initBll() {
        super.initBll();
        // Only non-DD-record patterns mark the player fragment as a new record back; the ProxUtil
        // lookup may find nothing, hence the null check.
        if (!LiveVideoConfig.isDDRecord(pattern)) {
            BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(activity, BasePlayerFragment.class);
            if (basePlayerFragment != null) {
                basePlayerFragment.setNewRecordBack(true);
            }
        }
    }

    /**
     * 初始化失败
     */
    @Override
    protected void initModuleFail() {
        super.initModuleFail();
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(activity, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            // Failure undoes the flag set in initBll and restores full volume on both channels.
            basePlayerFragment.setNewRecordBack(false);
            basePlayerFragment.setVolume(1.0f, 1.0f);
        }
    }


    @Override
    protected void grayBusinessAdd() {
        super.grayBusinessAdd();
        // 没有录播互动题，都正常的进行
        if (!hasRecordBackRewardPlugin()) {
            BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(activity, BasePlayerFragment.class);
            if (basePlayerFragment != null) {
                basePlayerFragment.setNewRecordBack(false);
                basePlayerFragment.setVolume(1.0f, 1.0f);
            }
        }
        // The debug context is fetched lazily; if it is still null, no arrival or view log is
        // written.
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            // Finished courses log a playback view; unfinished ones, or a missing entity, log a
            // first arrival.
            if (mVideoEntity != null && mVideoEntity.isFinishCourse()) {
                LiveRoomLog.playBackView(contextLiveAndBackDebug);
            } else {
                LiveRoomLog.firstArriveTimes(contextLiveAndBackDebug);
            }
        }
    }


    @Override
    protected void addBaseBusiness(Activity activity) {
        super.addBaseBusiness(activity);
    }


    @Override
    protected long getStartPosition() {
        long localPosition = super.getStartPosition();
        if (logToFile == null) {
            logToFile = new LogToFile(activity, TAG);
        }
        if (logToFile != null) {
            logToFile.d("getStartPosition ----- localPosition:" + localPosition);
        }
        // For unfinished courses the server progress is in seconds and wins unless the local
        // position is already past it. Example: local 30000 ms with progress 45 returns 45000;
        // local 60000 returns 60000.
        if (mVideoEntity != null && !mVideoEntity.isFinishCourse()) {
            if (localPosition <= mVideoEntity.getPlayProgress() * 1000) {
                return mVideoEntity.getPlayProgress() * 1000;
            }
        }
        return localPosition;
    }

    @Override
    protected void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
    }

    /**
     * 播放完成
     */
    @Override
    protected void resultComplete() {
        if (logToFile == null) {
            logToFile = new LogToFile(activity, TAG);
        }
        if (logToFile != null) {
            logToFile.d("resultComplete ----- isShowNormalBottomCtr:" + isShowNormalBottomCtr);
        }
        // Only a finished course in a DD-record pattern takes the base completion. Any other case
        // bypasses super: it hides ivSwflow for DD-record patterns and lets liveBackBll handle
        // completion.
        if (isShowNormalBottomCtr && LiveVideoConfig.isDDRecord(pattern)) {
            super.resultComplete();
        } else {
            if (LiveVideoConfig.isDDRecord(pattern) && ivSwflow != null) {
                ivSwflow.setVisibility(View.GONE);
            }
            if (liveBackBll != null) {
                liveBackBll.resultComplete();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the player position can still be read. An unfinished
        // DD-record course with zero progress logs its stay in whole seconds, e.g. 95400 ms
        // becomes 95.
        if (mVideoEntity != null && LiveVideoConfig.isDDRecord(pattern) && !mVideoEntity.isFinishCourse()) {
            if (mVideoEntity.getPlayProgress() == 0) {
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null && liveBackPlayVideoFragment != null) {
                    LiveRoomLog.firstArriveStay(contextLiveAndBackDebug, liveBackPlayVideoFragment.getCurrentPosition() / 1000);
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Returns true only when room init data holds a plugin with module id 191; a null bll or null
     * init data yields false.
     */
    private boolean hasRecordBackRewardPlugin() {
        // 没有录播互动题，都正常的进行
        boolean recordAnswer = false;
        if (liveBackBll != null) {
            if (liveBackBll.getRommInitData() != null) {
                if (liveBackBll.getRommInitData().getLivePluginByModuleId(191) != null) {
                    recordAnswer = true;
                }
            }
        }
        return recordAnswer;
    }
}
