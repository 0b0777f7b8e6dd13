/*
 * Sends user-online reports to a fixed URL for live and playback sessions. For live, start posts a
 * task on the main handler. Each run calls sendUserOnline, which uploads one report and then
 * reposts the same task every mInterval seconds until stop flags it or the activity is finishing.
 * Playback methods send single reports instead, and playBackSendUserOnline saves failed ones for a
 * later batch push. Every report's dotting time is device seconds plus mSysTimeOffset, and the
 * static suspend flag is shared by all instances.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.useronline;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.http.UserOnlineHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.UserOnLineListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ReflexEntrance;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.lang.ref.WeakReference;

public class UserOnlineBllOld {
    private static final String TAG = "UserOnlineBllOld";
    private final UserOnlineHttpManager mHttpManager;
    private String mUrl;
    private int mInterval;
    private UserOnlineTimeTask mUserOnlineTask;
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    private final Activity mActivity;
    private LiveGetInfo mGetInfo;
    /**
     * Offset in seconds added to device time. For example, 1000500 ms becomes 1000 s, and with
     * offset 5 the dotting time is "1005".
     */
    long mSysTimeOffset;
    /**
     * Read from the intent extra, or 0 when no activity is given. It selects which
     * sendOldUserOnline overload is used.
     */
    private int isArts;
    /**
     * Static, so setSuspend on any instance changes what every instance sends and what isSuspend
     * returns.
     */
    private static boolean suspend;

    public UserOnlineBllOld(Activity act, LiveHttpAction liveHttpAction, String path, int interval, long sysTimeOffset) {
        mHttpManager = new UserOnlineHttpManager(liveHttpAction);
        mUrl = path;
        mInterval = interval;
        mActivity = act;
        mSysTimeOffset = sysTimeOffset;
        if (act != null) {
            isArts = act.getIntent().getIntExtra("isArts", 0);
        }
    }

    public void setData(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    /**
     * 回放用户上线
     */
    public void playBackSendUserOnline(final int bizId, final String classId, final String planId, final int duration, final String stuCouId, final String playProgress, final boolean isLive, final int planStatus) {
        try {
            // Only a positive duration is reported; zero or negative durations send nothing.
            // Exceptions while building or sending are printed and swallowed.
            if (duration > 0) {
                final UserOnLineRequestParam param = new UserOnLineRequestParam();
                param.setBizId(bizId);
                param.setClassId(classId);
                param.setDottingTime(System.currentTimeMillis() / 1000 + mSysTimeOffset + "");
                param.setPlayProgress(playProgress);
                param.setFromType(4);
                param.setDuration(duration);
                param.setLive(isLive);
                param.setPlanStatus(planStatus);
                param.setPlanId(planId);
                param.setSuspend(suspend);
                if (!TextUtils.isEmpty(stuCouId)) {
                    param.setStuCouId(stuCouId);
                }
                // On success, listeners receive the progress and plan status. On failure or a
                // business error, a debug event is logged and the report is stored for a later
                // retry.
                mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        //发布回放UserOnline事件
                        UserOnLineListenerMgr.getInstance().executeOnPlayBackSendUserOnline(playProgress, planStatus);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(),
                                "UserOnLineBatchPush",
                                "playBackSendUserOnline onPmFailure, error=" + error.toString());
                        saveUserOnLineEntity(param);
                    }

                    @Override
                    public void onPmError(ResponseEntity errorEntity) {
                        super.onPmError(errorEntity);
                        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(),
                                "UserOnLineBatchPush",
                                "playBackSendUserOnline onPmError, errorMsg=" + errorEntity.getErrorMsg() + ",code=" + errorEntity.getBusinessCode());
                        saveUserOnLineEntity(param);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the request field by field into the plugin package's param type before saving.
     * stuCouId is copied only when it is non-empty, so the copy keeps its own default otherwise.
     */
    private void saveUserOnLineEntity(UserOnLineRequestParam param) {
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam userOnLineRequestParam
                = new com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam();
        userOnLineRequestParam.setBizId(param.getBizId());
        userOnLineRequestParam.setClassId(param.getClassId());
        userOnLineRequestParam.setDottingTime(param.getDottingTime());
        userOnLineRequestParam.setPlayProgress(param.getPlayProgress());
        userOnLineRequestParam.setFromType(param.getFromType());
        userOnLineRequestParam.setDuration(param.getDuration());
        userOnLineRequestParam.setLive(param.isLive());
        userOnLineRequestParam.setPlanStatus(param.getPlanStatus());
        userOnLineRequestParam.setPlanId(param.getPlanId());
        userOnLineRequestParam.setSuspend(param.isSuspend());
        if (!XesStringUtils.isEmpty(param.getStuCouId())) {
            userOnLineRequestParam.setStuCouId(param.getStuCouId());
        }
        ReflexEntrance.saveUserOnLineData(userOnLineRequestParam);
    }

    public void sendLiveCourseVisitTime(String roomId, String enterTime, int streamMode, String id, int businessCode) {
        // isArts 1 or 2 send the room, enter time and stream mode. Any other value sends
        // "id-businessCode" as the time, e.g. id "abc" with code 3 gives "abc-3". Responses are
        // ignored.
        if (isArts == 1 || isArts == 2) {
            mHttpManager.sendOldUserOnline(roomId, enterTime, streamMode, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
        } else {
            String time = id + "-" + businessCode;
            mHttpManager.sendOldUserOnline(roomId, time, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
        }
    }


    /**
     * Unlike playBackSendUserOnline, this sends even for a zero duration. It neither notifies
     * listeners nor saves failed reports.
     */
    public void playbackSendUserEnter(final int bizId, final String classId, final String planId, final int duration, final String stuCouId, final String playProgress, final boolean isLive, final int planStatus) {
        try {
            final UserOnLineRequestParam param = new UserOnLineRequestParam();
            param.setBizId(bizId);
            param.setClassId(classId);
            param.setDottingTime(System.currentTimeMillis() / 1000 + mSysTimeOffset + "");
            param.setPlayProgress(playProgress);
            param.setFromType(4);
            param.setDuration(duration);
            param.setLive(isLive);
            param.setPlanStatus(planStatus);
            param.setPlanId(planId);
            param.setSuspend(suspend);
            if (!TextUtils.isEmpty(stuCouId)) {
                param.setStuCouId(stuCouId);
            }
            mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        UserOnlineBllOld.suspend = suspend;
    }

    /**
     * The weak reference keeps a pending post from holding the instance alive. bStopupLoad makes a
     * run that was already dequeued do nothing after stop.
     */
    private static class UserOnlineTimeTask implements Runnable {

        WeakReference<UserOnlineBllOld> onlineBllWeakReference;
        boolean bStopupLoad = false;

        UserOnlineTimeTask(UserOnlineBllOld bll) {
            onlineBllWeakReference = new WeakReference<UserOnlineBllOld>(bll);
        }

        @Override
        public void run() {
            if (null != onlineBllWeakReference.get() && !bStopupLoad) {
                onlineBllWeakReference.get().sendUserOnline();
            }
        }

        public void stopUpLoadTask() {
            bStopupLoad = true;
        }
    }

    public void start() {
        // Stopping first ensures only one reporting chain runs; the old task is flagged even if
        // its post is already in flight.
        stop();
        mUserOnlineTask = new UserOnlineTimeTask(this);
        mainHandler.post(mUserOnlineTask);
    }

    public void stop() {
        if (null != mUserOnlineTask) {
            mUserOnlineTask.stopUpLoadTask();
        }
        mainHandler.removeCallbacks(mUserOnlineTask);
    }

    /**
     * Stays true after stop, because stop does not clear the task field.
     */
    public boolean hasStart() {
        return mUserOnlineTask != null;
    }

    /**
     * False until the first report goes out. It makes the first report an entry with duration 0.
     */
    boolean enterLiveSent;

    private void sendUserOnline() {
        // Returning here also skips the repost, so the reporting chain ends until it is started
        // again.
        if (mGetInfo == null) {
            return;
        }
        String dottingTime = (System.currentTimeMillis() / 1000 + mSysTimeOffset) + "";
        int planStatus = getPlanStatus(mGetInfo.getLiveStatus().getStreamMode());
        UserOnLineRequestParam param = new UserOnLineRequestParam();
        param.setBizId(mGetInfo.getBizId());
        param.setClassId(mGetInfo.getStudentLiveInfo().getClassId());
        param.setDottingTime(dottingTime);
        param.setFromType(4);
        // With mInterval 60, the first report carries 0 and each later one carries 60.
        param.setDuration(enterLiveSent ? mInterval : 0);
        enterLiveSent = true;
        param.setLive(true);
        param.setPlanStatus(planStatus);
        param.setPlanId(mGetInfo.getId());
        param.setSuspend(suspend);
        if (!TextUtils.isEmpty(mGetInfo.getStuCouId())) {
            param.setStuCouId(mGetInfo.getStuCouId());
        }
        // The mic and camera state map is attached only when a controller is registered for this
        // activity and has a map.
        VideoManyPeopleStateController controller = ProxUtil.getProvide(mActivity, VideoManyPeopleStateController.class);
        if (controller != null && controller.getIntimateInfoMap() != null) {
            param.setIntimateInfoMap(controller.getIntimateInfoMap());
        }
        mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity errorEntity) {
                super.onPmError(errorEntity);
            }
        });

        // Reposts the current task to run mInterval seconds later, e.g. 60 gives 60000 ms. This
        // repost is what keeps the periodic chain going.
        postDelayedIfNotFinish(mUserOnlineTask, mInterval * 1000);
    }

    /**
     * Resets the entry flag, so the next report carries duration 0. It also schedules the
     * following run like any other report.
     */
    public void firstSendUserOnline() {
        enterLiveSent = false;
        sendUserOnline();
    }

    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        // Once the activity is finishing nothing more is posted, which ends the chain.
        if (mActivity.isFinishing()) {
            return;
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Maps stream mode to plan status: 0 to 3, 1 to 1, 2 to 4. Any other mode gives 0.
     */
    public static int getPlanStatus(int streamMode) {
        int planStatus = 0;

        switch (streamMode) {
            case 0:
                planStatus = 3;
                break;
            case 1:
                planStatus = 1;
                break;
            case 2:
                planStatus = 4;
                break;
        }
        return planStatus;

    }
}
