/*
 * Process-wide singleton that queues user-online records in the local database and uploads them in
 * batches, only when the "enableAQR" setting is "true". saveUserOnLineData stores a record and
 * starts a 10-second main-thread tick. sendPlayBackUserOnLineBatch reads up to 100 rows with
 * is_live false and posts them. On success it deletes them and calls itself again, chaining
 * batches until the query returns none, which stops the tick. Uploads are also triggered by the
 * tick, by a network change to a non-zero type, and by returning to the foreground after more than
 * 5 minutes away. mSecTimes is both the tick counter and the running flag: 0 means stopped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline;

import android.os.Handler;
import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnlineBatchParam;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.xutils.DbManager;

/**
 * Description 用户在线状态上报
 */
public class UserOnLineBatchPush {

    private static final String TAG = "UserOnLineBatchPush";
    /**
     * Read once in the constructor. When false, saving, sending and startTimer return without
     * doing anything.
     */
    private boolean isEnable;
    private static final int FIX_SEC = 10;
    /**
     * Counts 10-second ticks. Zero means the timer is not running, and every start/stop decision
     * tests it that way.
     */
    protected int mSecTimes = 0;
    protected Handler mainHandler;
    private String batchPushUrl;
    private static volatile UserOnLineBatchPush instance;
    private LiveHttpManager liveHttpManager;
    /**
     * Starts at construction time. The first foreground event therefore uploads only if more than
     * 5 minutes have passed since the singleton was created.
     */
    private long mToBackTime;

    private UserOnLineBatchPush() {
        isEnable = "true".equals(ShareDataManager.getInstance().getString("enableAQR", "false", 2));
        XesLog.d(TAG, "UserOnLineBatchPush() isEnable="+isEnable);
        batchPushUrl = BusinessHttpConfig.URL_STUDENT_BATCH_PUSH;
        liveHttpManager = new LiveHttpManager(ContextManager.getApplication());
        AppBll.getInstance().registerAppEvent(this);
        mainHandler = LiveMainHandler.createMainHandler();
        mToBackTime = System.currentTimeMillis();
        ActivityManager.getInstance().registerAppFrontCallback(isFront-> {
            XesLog.d(TAG, "前台状态 isFront=" + isFront+", "+" isEnable="+isEnable);
            // Threshold is 5*60*1000 = 300000 ms. For example, returning after 301 s in the
            // background uploads, while returning after 299 s does not.
            if(isFront) {
                //切换到前台大于5分钟触发一次
                if(isEnable && mToBackTime>0
                        && System.currentTimeMillis()-mToBackTime>5*60*1000) {
                    log("切到前台触发 "+" isEnable="+isEnable);
                    sendPlayBackUserOnLineBatch();
                }
                // The tick is restarted on foreground only if it is not already running.
                if(mSecTimes == 0) {
                    startTimer();
                }
            }else {
                // The moment of going to the background is stored for the 5-minute check on
                // return. The tick is also stopped while in the background.
                mToBackTime = System.currentTimeMillis();
                if(mSecTimes >0) {
                    stopTimer();
                }
            }
        });
    }

    /**
     * Double-checked locking. The volatile field ensures other threads see only a fully
     * constructed instance.
     */
    public static UserOnLineBatchPush getInstance() {
        if (instance == null) {
            synchronized (UserOnLineBatchPush.class) {
                if (instance == null) {
                    instance = new UserOnLineBatchPush();
                }
            }
        }
        return instance;
    }


    public void sendPlayBackUserOnLineBatch() {
        XesLog.d(TAG, "sendPlayBackUserOnLineBatch() isEnable="+isEnable);
        if(!isEnable) {
            return;
        }
        try {
            if (getDbManager() != null) {
                // Only non-live rows are read, at most 100 per request. For example, 250 queued
                // rows go out as 100, 100 and 50 over three successful round trips.
                List<UserOnLineRequestParam> list = getDbManager().selector(UserOnLineRequestParam.class).where("is_live", "=", false).limit(100).findAll();
                log("sendPlayBackUserOnLineBatch 数据库取出条数："+(list == null ? "list=null" : (list.size()+"")));
                if (list != null && list.size() > 0) {
                    // A non-empty batch makes sure the tick runs, so if this upload fails the rows
                    // are retried by a later trigger.
                    if(mSecTimes == 0) {
                        startTimer();
                    }
                    sendHttpRequest(list);
                }else {
                    // An empty queue stops the tick. It restarts on the next save or foreground
                    // event.
                    if(mSecTimes >0) {
                        stopTimer();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("sendPlayBackUserOnLineBatch fail Exception="+e.toString());
        }
    }

    private void sendHttpRequest(List<UserOnLineRequestParam> entity) {
        UserOnlineBatchParam param = new UserOnlineBatchParam();
        param.setType(2);
        param.setDuration(entity);
        getHttpManager().sendJsonPost(batchPushUrl, param, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Deletes exactly the rows that were sent, then recurses for the next batch. On
                // failure or error nothing is deleted, so the rows stay queued.
                getDbManager().delete(entity);
                log("batchPush onPmSuccess");
                sendPlayBackUserOnLineBatch();
            }
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                log("batchPush onPmFailure, error=" + error.toString());
            }
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                log("batchPush onPmError, errorMsg=" + responseEntity.getErrorMsg() + ",code=" + responseEntity.getBusinessCode());
            }
        });
    }

    private LiveHttpManager getHttpManager() {
        if (liveHttpManager == null) {
            liveHttpManager = new LiveHttpManager(ContextManager.getApplication());
        }
        return liveHttpManager;
    }

    private DbManager getDbManager() {
        return DBManager.getInstance().getDbUtils();
    }

    public void saveUserOnLineData(UserOnLineRequestParam entity) {
        XesLog.d(TAG, "saveUserOnLineData() isEnable="+isEnable);
        if(!isEnable) {
            return;
        }
        try {
            if (getDbManager() != null) {
                log("saveUserOnLineData entity=" + entity.toString());
                getDbManager().save(entity);
                if(mSecTimes ==0) {
                    startTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("saveUserOnLineData fail Exception="+e.toString());
            LiveCrashReport.postCatchedException(new LiveException(TAG,e));
        }
    }

    private void log(String msg) {
        UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), TAG, msg);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetWorkChangeEvent event) {
        log("网络变化 netType="+event.netWorkType);
        // Any non-zero network type triggers an immediate upload. Type 0 does nothing.
        if(event.netWorkType!=0) {
            sendPlayBackUserOnLineBatch();
        }
    }

    private void stopTimer(){
        mSecTimes = 0;
        mainHandler.removeCallbacks(mUserOnlineTask);
        Log.i(TAG,"stopTimer");
    }

    /**
     * Restarting goes through stopTimer, which resets the counter. The task is then posted at
     * once, so the first tick runs immediately and sets mSecTimes to 1.
     */
    private void startTimer(){
        if(!isEnable) {
            return;
        }
        if(mSecTimes>0) {
            stopTimer();
        }
        mainHandler.removeCallbacks(mUserOnlineTask);
        mainHandler.post(mUserOnlineTask);
        Log.i(TAG,"startTimer");
    }

    private final Runnable mUserOnlineTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself 10 s ahead before checking, so the cycle continues whatever
            // the upload does. If the queue is empty, the upload call stops the timer and removes
            // that repost.
            mSecTimes ++;
            mainHandler.postDelayed(mUserOnlineTask, FIX_SEC * 1000);
            // 每5分钟上报一次
            if (mSecTimes * FIX_SEC >= 5*60) {
                mSecTimes =1;
                log("5分钟计时触发");
                sendPlayBackUserOnLineBatch();
            }
        }
    };
}
