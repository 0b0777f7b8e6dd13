/*
 * Drives the parent's online heartbeat on the main thread: start posts a UserOnlineTimeTask, whose
 * run calls sendUserOnline, which uploads one report and reposts the same task after mInterval
 * seconds. stop sets the task's flag and removes pending posts; the chain also ends when data
 * storage is missing, the activity is finishing or the bll has been collected.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.bll;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll.UserOnlineBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.http.UserOnlineHttpManager;

import java.lang.ref.WeakReference;

/**
 * 旁听家长的在线心跳：start 后立即上报一次（时长 0），之后每 interval 秒上报一次（角色 2，家长）
 */
public class ParentOnlineBll {

    private Handler mainHandler = LiveMainHandler.createMainHandler();
    private int mInterval;
    private DataStorage mDataStorage;
    private UserOnlineTimeTask mUserOnlineTask;
    private final UserOnlineHttpManager mHttpManager;
    private String mUrl;
    private final Activity mActivity;
    long mSysTimeOffset;
    /**
     * Set only to true and never reset, so after stop and start the first report carries the full
     * interval, not 0.
     */
    boolean enterLiveSent;

    public ParentOnlineBll(Activity activity, LiveHttpAction httpAction, String url, int interval, long sysTimeOffset) {
        mHttpManager = new UserOnlineHttpManager(httpAction);
        mUrl = url;
        mInterval = interval;
        mActivity = activity;
        mSysTimeOffset = sysTimeOffset;
    }

    public void setData(DataStorage dataStorage) {
        mDataStorage = dataStorage;
    }

    public void start() {
        if (mUserOnlineTask == null) {
            mUserOnlineTask = new UserOnlineTimeTask(this);
        } else {
            // Removing the pending post keeps a restart from running two chains at once.
            mainHandler.removeCallbacks(mUserOnlineTask);
        }
        mUserOnlineTask.bStopupLoad = false;
        mainHandler.post(mUserOnlineTask);
    }

    public void stop() {
        if (mUserOnlineTask != null) {
            mUserOnlineTask.bStopupLoad = true;
            mainHandler.removeCallbacks(mUserOnlineTask);
        }
    }

    private void sendUserOnline() {
        if (mDataStorage == null) {
            // Returning here also skips the repost, so the heartbeat stays off until start is
            // called again.
            return;
        }
        UserOnLineRequestParam param = new UserOnLineRequestParam();
        param.setRoleType(2);
        param.setBizId(mDataStorage.getPlanInfo().getBizId());
        param.setClassId("" + mDataStorage.getCourseInfo().getClassId());
        // Seconds plus the offset, then turned to text: 12,345,678 ms gives 12345, and an offset
        // of 3 gives "12348".
        param.setDottingTime(System.currentTimeMillis() / 1000 + mSysTimeOffset + "");
        param.setFromType(4);
        param.setDuration(enterLiveSent ? mInterval : 0);
        enterLiveSent = true;
        param.setLive(true);
        if (mDataStorage.getLiveStatus() != null) {
            param.setPlanStatus(UserOnlineBll.getPlanStatus(mDataStorage.getLiveStatus().getStreamMode()));
        }
        param.setPlanId(mDataStorage.getPlanInfo().getId());
        if (!TextUtils.isEmpty(mDataStorage.getPlanInfo().getStuCouId())) {
            param.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
        }
        // The response is ignored, and the next beat is scheduled whether or not this upload
        // succeeds.
        mHttpManager.uploadUserOnLine(mUrl, param, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            }
        });
        if (!mActivity.isFinishing()) {
            // The long multiply keeps large intervals from overflowing int; 30 gives 30000 ms.
            mainHandler.postDelayed(mUserOnlineTask, mInterval * 1000L);
        }
    }

    private static class UserOnlineTimeTask implements Runnable {
        boolean bStopupLoad = false;
        /**
         * Weak, so pending posts do not keep the bll alive; once it is collected, run does nothing
         * and the chain stops.
         */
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
    }
}
