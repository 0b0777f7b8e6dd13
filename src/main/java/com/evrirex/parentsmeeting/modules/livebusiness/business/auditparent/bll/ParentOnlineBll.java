/*
 * Reports a parent's online time to a server. A repeating main-thread task handles live sessions,
 * and one-off methods cover playback and older visit reports. start posts UserOnlineTimeTask,
 * whose run calls sendUserOnline. sendUserOnline uploads and reposts the task mInterval seconds
 * later unless the activity is finishing; stop raises the task's flag and drops queued posts. The
 * first live upload, or the first after firstSendUserOnline, reports duration 0, and later ones
 * report mInterval. Every request carries the current suspend flag and a dotting time in epoch
 * seconds shifted by the server offset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.http.UserOnlineHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.lang.ref.WeakReference;

public class ParentOnlineBll {

    /**
     * All scheduling goes through the main-thread handler, so the task, the flags and the uploads
     * it starts all run on that thread.
     */
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * In seconds. It is used both as the duration each live heartbeat reports and, times 1000, as
     * the delay between heartbeats.
     */
    private int mInterval;
    private LiveGetInfo mGetInfo;
    private UserOnlineTimeTask mUserOnlineTask;
    private final UserOnlineHttpManager mHttpManager;
    private String mUrl;
    private final Activity mActivity;
    /**
     * Added to local epoch seconds before stringifying. For example, local 1000 s with offset 5
     * gives dotting time "1005", because the two longs are summed before + "".
     */
    long mSysTimeOffset;
    /**
     * @param interval 上传间隔
     */
    public ParentOnlineBll(Activity activity, LiveHttpAction httpAction, String url, int interval, long sysTimeOffset) {
        mHttpManager = new UserOnlineHttpManager(httpAction);
        mUrl = url;
        mInterval = interval;
        mActivity = activity;
        mSysTimeOffset = sysTimeOffset;
        if (null != activity) {
            // The intent extra defaults to 0 when absent; its value picks the id format in
            // sendLiveCourseVisitTime.
            isArts = activity.getIntent().getIntExtra("isArts", 0);
        }
    }

    private int isArts;

    public void setData(LiveGetInfo liveGetInfo) {
        mGetInfo = liveGetInfo;
    }

    /**
     * 回放上传在线时长
     */
    public void playBackSendUserOnline(int bizId, String classId, String id, int duration, String stuCouId,
                                       String currentTime, boolean live, int planStatus) {
        // A non-positive duration sends nothing, unlike playbackSendUserEnter, which uploads
        // whatever duration it gets.
        if (duration > 0) {
            // Any exception while building or sending is printed and swallowed, so callers never
            // see a failure.
            try {
                UserOnLineRequestParam param = new UserOnLineRequestParam();
                param.setBizId(bizId);
                param.setClassId(classId);
                param.setDottingTime(System.currentTimeMillis() / 1000 + mSysTimeOffset + "");
                param.setPlayProgress(currentTime);
                param.setFromType(4);
                param.setDuration(duration);
                param.setLive(live);
                param.setPlanStatus(planStatus);
                param.setPlanId(id);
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
    }

    /**
     * 旧的上传在线时长
     */
    public void sendLiveCourseVisitTime(String stuOnlineCourseUrl, String id, int courseId, String userOnlineCourseTime,
                                        int classId) {
        String onlineCourseId;
        // Values 1 and 2 send the plain id along with courseId. Any other value sends
        // "time-classId": for example, time "300" and class 42 give "300-42".
        if (isArts == 1 || isArts == 2) {
            onlineCourseId = id;
            mHttpManager.sendOldUserOnline(stuOnlineCourseUrl, onlineCourseId, courseId,
                    new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                        }
                    });
        } else {
            onlineCourseId = userOnlineCourseTime + "-" + classId;
            mHttpManager.sendOldUserOnline(stuOnlineCourseUrl, onlineCourseId, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }
            });
        }
    }


    /**
     * False until a live heartbeat has gone out; it decides whether the next heartbeat reports 0
     * or mInterval.
     */
    boolean enterLiveSent;

    /**
     * 回放发送进入课程
     */
    public void playbackSendUserEnter(int bizId, String classId, String planId, int duration, String stuCouId,
                                       String currentTime, boolean live, int planStatus) {
        try {
            UserOnLineRequestParam param = new UserOnLineRequestParam();
            param.setBizId(bizId);
            param.setClassId(classId);
            param.setDottingTime(System.currentTimeMillis() / 1000 + mSysTimeOffset + "");
            param.setPlayProgress(currentTime);
            param.setFromType(4);
            param.setDuration(duration);
            param.setLive(live);
            param.setPlanStatus(planStatus);
            param.setPlanId(planId);
            param.setSuspend(suspend);
            if (!TextUtils.isEmpty(stuCouId)) {
                param.setStuCouId(stuCouId);
            }
            mHttpManager.uploadUserOnLine(mUrl, param , new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read at send time by every upload method, so a change affects only later requests.
     */
    private boolean suspend = false;

    public boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean isSuspend){
        this.suspend = isSuspend;
    }

    /**
     * Reuses one task. It clears the stop flag and removes any pending post, so a repeated start
     * leaves a single chain, then runs it on the next loop pass.
     */
    public void start() {
        if (mUserOnlineTask == null) {
            mUserOnlineTask = new UserOnlineTimeTask(this);
        } else {
            mUserOnlineTask.bStopupLoad = false;
            mainHandler.removeCallbacks(mUserOnlineTask);
        }
        mainHandler.post(mUserOnlineTask);
    }

    /**
     * The flag makes a run that still executes do nothing, and removeCallbacks drops queued ones;
     * together they end the reposting chain.
     */
    public void stop() {
        if (mUserOnlineTask != null) {
            mUserOnlineTask.stopUpLoadTask();
        }
        mainHandler.removeCallbacks(mUserOnlineTask);
    }

    /**
     * 直播课程在线时长
     */
    private void sendUserOnline() {
        // Without setData nothing is sent and nothing is rescheduled, so the heartbeat loop ends
        // here.
        if (mGetInfo != null) {
            String dottingTime = System.currentTimeMillis() / 1000 + mSysTimeOffset + "";
            int planStatus = getPlanStatus(mGetInfo.getLiveStatus().getStreamMode());
            UserOnLineRequestParam param = new UserOnLineRequestParam();
            param.setRoleType(2);
            param.setBizId(mGetInfo.getBizId());
            param.setClassId(mGetInfo.getStudentLiveInfo().getClassId());
            param.setDottingTime(dottingTime);
            param.setFromType(4);
            // With an interval of 60, the reported durations run 0, 60, 60 and so on; the flag
            // flips right after the first value is read.
            param.setDuration(enterLiveSent ? mInterval : 0);
            enterLiveSent = true;
            param.setLive(true);
            param.setPlanStatus(planStatus);
            param.setPlanId(mGetInfo.getId());
            param.setSuspend(suspend);
            if (!TextUtils.isEmpty(mGetInfo.getStuCouId())) {
                param.setStuCouId(mGetInfo.getStuCouId());
            }

            // Intimate info is attached only when the activity provides the controller and its map
            // is non-null.
            VideoManyPeopleStateController stateController = ProxUtil.getProvide(mActivity,
                    VideoManyPeopleStateController.class);

            if (null != stateController) {
                if (null != stateController.getIntimateInfoMap()) {
                    param.setIntimateInfoMap(stateController.getIntimateInfoMap());
                }
            }

            mHttpManager.uploadUserOnLine(mUrl,param, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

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

            // Reschedules regardless of the upload result, so a failed request does not break the
            // loop. An interval of 60 gives a delay of 60000 ms.
            postDelayedIfNotFinish(mUserOnlineTask, mInterval * 1000);
        }
    }

    /**
     * Resets the entry flag, so this upload reports duration 0, and sends at once; that also
     * schedules the next heartbeat.
     */
    public void firstSendUserOnline() {
        enterLiveSent = false;
        sendUserOnline();
    }

    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        // A finishing activity skips the post, which stops the chain; with a null activity the
        // post always happens.
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 将流模式转换为计划状态
     */
    public static int getPlanStatus(int streamMode) {
        int planStatus;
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
            default:
                planStatus = 0;
                break;
        }
        return planStatus;
    }

    /**
     * Holds the bll only weakly, so a queued post does not keep it alive. Once it is collected,
     * run does nothing and the chain stops.
     */
    private static class UserOnlineTimeTask implements Runnable {
        /**
         * Set by stop and cleared by start. While it is true, run skips sending, and so also skips
         * rescheduling.
         */
        boolean bStopupLoad = false;
        WeakReference<ParentOnlineBll> onlineBllWeakReference;

        UserOnlineTimeTask(ParentOnlineBll onlineBll) {
            onlineBllWeakReference = new WeakReference<>(onlineBll);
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
