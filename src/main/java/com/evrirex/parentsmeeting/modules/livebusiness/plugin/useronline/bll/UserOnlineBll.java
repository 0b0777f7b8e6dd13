/*
 * Reports the user's online state to the server as periodic heartbeats. start() posts a
 * UserOnlineTimeTask on a main-thread handler, and its run calls sendUserOnline. sendUserOnline
 * builds a request from DataStorage plus the suspend, playing and entry flags, uploads it, and
 * reposts the same task mInterval seconds later, so the loop runs until stop() or a null
 * mLiveData. The playback methods are one-shot reports sent by callers, and only the periodic
 * playback report hands failed requests to ReflexEntrance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll;

import android.os.Handler;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.BadgeViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.http.UserOnlineHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ReflexEntrance;

import java.lang.ref.WeakReference;

/**
 * 用户在线信息
 */
public class UserOnlineBll {
    private static final String TAG = "UserOnlineBll";
    protected UserOnlineHttpManager mHttpManager;
    protected UserOnlineTimeTask mUserOnlineTask;
    protected String mUrl;
    /**
     * Seconds between heartbeats; also sent as each report's duration after the first.
     */
    protected int mInterval;
    protected DataStorage mLiveData;
    /**
     * All posts and reposts go through this handler, so stop() can cancel them with
     * removeCallbacks.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * Package-private so subclasses in this package can reset it; false means the next live report
     * is the entry one.
     */
    boolean enterLiveSent;
    //暂停状态
    protected boolean suspend = false;
    private boolean mIsPlaying = false;

    public UserOnlineBll(LiveHttpAction httpManager, String url, int interval, DataStorage dataStorage) {
        mHttpManager = new UserOnlineHttpManager(httpManager);
        mUrl = url;
        mInterval = interval;
        mLiveData = dataStorage;
    }

    /**
     * 回放发送心跳
     *
     * @param playTime   播放进度
     * @param planStatus 场次状态
     */
    public void playBackSendUserOnline(String playTime, int planStatus) {
        try {
            // A non-positive interval or missing data sends nothing.
            if (mInterval > 0 && mLiveData != null) {
                final UserOnLineRequestParam param = new UserOnLineRequestParam();
                param.setBizId(mLiveData.getPlanInfo().getBizId());
                param.setClassId("" + mLiveData.getCourseInfo().getClassId());
                param.setDottingTime("" + mLiveData.getRoomData().getServeNowTime());
                // Playback reports carry the player position and live=false; here the duration is
                // always the full interval.
                param.setPlayProgress(playTime);
                param.setFromType(4);
                param.setDuration(mInterval);
                param.setLive(false);
                param.setPlanStatus(planStatus);
                param.setPlanId(mLiveData.getPlanInfo().getId());
                param.setSuspend(suspend);
                // stuCouId is set only when plan info holds a non-empty value.
                if (!XesStringUtils.isEmpty(mLiveData.getPlanInfo().getStuCouId())) {
                    param.setStuCouId(mLiveData.getPlanInfo().getStuCouId());
                }
                mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity objResponse) throws Exception {

                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                            UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "UserOnLineBatchPush", "playBackSendUserOnline onPmFailure, error=" + error.toString());
                        // The request object is final so the callback can hand this same param to
                        // ReflexEntrance after the failure is logged.
                        ReflexEntrance.saveUserOnLineData(param);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                            UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), "UserOnLineBatchPush", "playBackSendUserOnline onPmError, errorMsg=" + responseEntity.getErrorMsg() + ",code=" + responseEntity.getBusinessCode());
                        ReflexEntrance.saveUserOnLineData(param);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
                // Any exception while building or sending is printed and posted to crash reporting
                // instead of reaching the caller.
                XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * 回放用户进入直播间
     */
    public void playbackSendUserEnter(int planStatus, String playTime) {
        // mLiveData is not null-checked here, so missing data throws inside the try and is only
        // printed.
        try {
            final UserOnLineRequestParam param = new UserOnLineRequestParam();
            param.setBizId(mLiveData.getPlanInfo().getBizId());
            param.setClassId("" + mLiveData.getCourseInfo().getClassId());
            param.setDottingTime("" + mLiveData.getRoomData().getServeNowTime());
            param.setPlayProgress(playTime);
            param.setFromType(4);
            // Duration 0 marks this as the entry report, like the first live heartbeat.
            param.setDuration(0);
            param.setLive(false);
            param.setPlanStatus(planStatus);
            param.setPlanId(mLiveData.getPlanInfo().getId());
            param.setSuspend(suspend);
            if (!XesStringUtils.isEmpty(mLiveData.getPlanInfo().getStuCouId())) {
                param.setStuCouId(mLiveData.getPlanInfo().getStuCouId());
            }
            mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity objResponse) throws Exception {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public void start() {
        // Stopping first means a second start call does not leave the earlier task reposting
        // itself.
        stop();
        mUserOnlineTask = new UserOnlineTimeTask(this);
        mainHandler.post(mUserOnlineTask);
    }

    public void stop() {
        if (mUserOnlineTask != null) {
            // The flag makes the old task do nothing if it still runs, and removeCallbacks drops
            // its queued posts.
            mUserOnlineTask.stopUpLoadTask();
        }
        mainHandler.removeCallbacks(mUserOnlineTask);
    }

    /**
     * 直播发送当前在线状态
     */
    protected void sendUserOnline() {
        BadgeViewBridge.onResultData(getClass(), 1345);
        if (mLiveData != null) {
            String dottingTime = "" + mLiveData.getRoomData().getServeNowTime();
            boolean isPlaying = mIsPlaying;
            int planStatus = 0;
            if (mLiveData.getLiveStatus() != null) {
                // Without live status the plan status stays 0, which also leaves hasStream unset
                // below.
                planStatus = getPlanStatus(mLiveData.getLiveStatus().getStreamMode());
            }
            final UserOnLineRequestParam param = new UserOnLineRequestParam();
            param.setBizId(mLiveData.getPlanInfo().getBizId());
            param.setClassId("" + mLiveData.getCourseInfo().getClassId());
            param.setDottingTime(dottingTime);
            param.setFromType(4);
            // 首次心跳上报时长为0，之后为间隔时长
            param.setDuration(enterLiveSent ? mInterval : 0);
            enterLiveSent = true;
            param.setLive(true);
            param.setPlanStatus(planStatus);
            param.setPlanId(mLiveData.getPlanInfo().getId());
            param.setSuspend(suspend);
            // These are the statuses getPlanStatus returns for stream modes 0, 1 and 2; hasStream
            // is 1 after a player success event and 2 otherwise.
            if (planStatus == 3 || planStatus == 4 || planStatus == 1) {
                if (isPlaying) {
                    param.setHasStream(1);
                } else {
                    param.setHasStream(2);
                }
            }
            if (!XesStringUtils.isEmpty(mLiveData.getPlanInfo().getStuCouId())) {
                param.setStuCouId(mLiveData.getPlanInfo().getStuCouId());
            }
            mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity objResponse) throws Exception {

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                }
            });
            // The repost closes the loop; for example, an interval of 60 runs the task again after
            // 60000 ms.
            postDelayedIfNotFinish(mUserOnlineTask, mInterval * 1000);
        }
    }

    public void postDelayedIfNotFinish(Runnable mUserOnlineTask, long l) {
        // Posts without any check; the stop condition lives in UserOnlineTimeTask.run.
        mainHandler.postDelayed(mUserOnlineTask, l);
    }

    public void setIsPlaying(boolean isPlaying) {
        this.mIsPlaying = isPlaying;
    }

    /**
     * Example: stream mode 0 gives 3, 1 gives 1, 2 gives 4, and any other value gives 0.
     */
    public static int getPlanStatus(int streamMode) {
        int planStatus = 0;
        if (streamMode == 0) {
            planStatus = 3;
        } else if (streamMode == 1) {
            planStatus = 1;
        } else if (streamMode == 2) {
            planStatus = 4;
        }
        return planStatus;
    }

    public void onDestroy() {
        stop();
    }

    /**
     * Static with a weak reference so queued posts on the main handler do not keep the reporter
     * alive; once it is collected, run does nothing and the chain ends because nothing reposts.
     */
    private static class UserOnlineTimeTask implements Runnable {

        boolean bStopupLoad = false;
        WeakReference<UserOnlineBll> onlineBllWeakReference;

        UserOnlineTimeTask(UserOnlineBll bll) {
            onlineBllWeakReference = new WeakReference<>(bll);
        }

        @Override
        public void run() {
            if (onlineBllWeakReference.get() != null && !bStopupLoad) {
                onlineBllWeakReference.get().sendUserOnline();
            }
        }

        public void stopUpLoadTask() {
            bStopupLoad = true;
        }
    }
}
