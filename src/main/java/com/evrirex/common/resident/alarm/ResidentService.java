/*
 * Keeps the persistent course notification up to date. It registers a receiver for the commands
 * ResidentNotificationManager broadcasts, fetches notification data over HTTP when the switch is
 * on and the user is logged in, and hands the result to ResidentNotificationView. After each
 * successful fetch it finds the nearest upcoming class start or end, then schedules both a system
 * alarm or job and an in-process Timer to fetch again just after that moment. A failed fetch hides
 * the notification. isLoading keeps at most one request in flight, and onDestroy clears the
 * manager's running flag.
 */
package com.evrirex.common.resident.alarm;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.NotificationHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resident.ResidentNotificationManager;
import com.evrirex.common.resident.entity.NotificationCourseItem;
import com.evrirex.common.resident.entity.NotificationEntity;
import com.evrirex.common.resident.entity.NotifyDelayEntity;
import com.evrirex.common.resident.http.ResidentNotificationHttpManager;
import com.evrirex.common.resident.widget.ResidentNotificationView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.XesProcessUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;

import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: 常驻通知服务
 */
public class ResidentService extends Service {
    private ResidentBroadcastReceiver mResidentBroadcastReceiver;
    private ScreenStatusReceiver mScreenStatusReceiver;
    private ResidentNotificationHttpManager mResidentNotificationHttpManager;//网络请求
    private NotificationEntity mNotificationEntity;//请求到后的常驻通知数据
    private ResidentNotificationView mResidentNotificationView;//常驻通知view
    /**
     * Holds the nearest boundary picked by the last autoRefreshJob: course id, type (1 for a
     * start, 2 for an end) and seconds to wait. It is null when nothing is scheduled, and then
     * updateLocalData does nothing.
     */
    private NotifyDelayEntity mDelaySecondEntity;

    /**
     * Copy of the stored switch. It is reloaded in initResidentNotify, changed in
     * switchResidentNotify, and checked before every fetch.
     */
    private boolean isResidentNotifyOpen=true;
    /**
     * Set before a request is sent and cleared in each callback, so triggers that arrive meanwhile
     * (broadcasts, Timer ticks) are dropped rather than queued.
     */
    private boolean isLoading=false;//是否在请求中

    private int NOTICE_ID = NotificationHelper.mResidentNotificationAliveId;//永久驻留ID


    //<editor-fold desc="声明">
    private NotificationManager manager;

    private NotificationChannel mChannel;
    private static final String mChannelId = "residentalive";
    private static final String mChannelName = "默认通知";
    //</editor-fold>

    //自动刷新的类
    private Timer mTimer;
    /**
     * startTimer always stops the previous Timer and task before creating new ones, so at most one
     * pair exists.
     */
    private TimerTask task;

    /**
     * While this is false, log() writes nothing.
     */
    private boolean showLog=false;

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("生命周期", "ResidentService : onStartCommand");
        // The control receiver is registered once, before the first load, so commands sent while
        // the service runs are handled.
        rigisterBroadcast();
        // Runs on every start command, not only the first, so each startService call re-reads the
        // switch and starts a fetch.
        initResidentNotify();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            if (mResidentBroadcastReceiver != null) {
                unregisterReceiver(mResidentBroadcastReceiver);
            }
            if (mScreenStatusReceiver != null) {
                unregisterReceiver(mScreenStatusReceiver);
            }
            // Clearing the manager's flag makes its update() start the service again instead of
            // broadcasting to a receiver that is gone. Exceptions from unregistering are caught so
            // super.onDestroy still runs.
            ResidentNotificationManager.getInstance().running = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    /**
     * @Description: 注册各类广播用到的唤起服务
     */
    private void rigisterBroadcast() {
        // A non-null receiver means registration has already happened, so repeated onStartCommand
        // calls do not register a second one.
        if (mResidentBroadcastReceiver != null) {
            return;
        }
        try {
            IntentFilter residentFilter = new IntentFilter(ResidentNotificationManager.ACTION_RESIDENT);
            residentFilter.setPriority(Integer.MAX_VALUE);
            mResidentBroadcastReceiver = new ResidentBroadcastReceiver();
            registerReceiver(mResidentBroadcastReceiver,residentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * @Description: 是否开启/关闭驻留常驻通知
     */
    public void switchResidentNotify(boolean isOpen){
        if (!XesProcessUtils.isMainProcess(BaseApplication.getInstance().getApplication())) {
            return;
        }
        isResidentNotifyOpen=isOpen;
        // The choice is stored under the key that ResidentNotificationManager and
        // initResidentNotify read, so it outlives this service instance.
        ShareDataManager.getInstance().put("xes_common_resident_notification_switch", isResidentNotifyOpen, 2, true);
        if (isResidentNotifyOpen) {//开启
            if (mResidentNotificationView == null) {
                // initResidentNotify already starts a fetch, so the updateResidentServer call
                // below returns at the isLoading check while that request is pending.
                initResidentNotify();
            }
            updateResidentServer();
        } else {//关闭
            // Turning off only hides the notification. A later Timer tick reaches
            // updateResidentServer, which returns because the switch is now false.
            cancelReesidentNotify();
        }
    }

    /**
     * @Description: 取消常驻通知的显示
     */
    public void  cancelReesidentNotify(){
        if (mResidentNotificationView!=null){
            mResidentNotificationView.cancelResidentNotify();
        }
    }


    /**
     * @Description: 初始化方法，必走
     */
    public void initResidentNotify() {
        if (!XesProcessUtils.isMainProcess(BaseApplication.getInstance().getApplication())) {
            return;
        }
        if (mResidentNotificationHttpManager==null) {
            // The HTTP manager is created before the switch check, so it exists even while
            // notifications are off.
            mResidentNotificationHttpManager = new ResidentNotificationHttpManager(ContextManager.getContext());
        }
        // Defaults to true, so a user who never changed the switch gets the notification.
        isResidentNotifyOpen=ShareDataManager.getInstance().getBoolean("xes_common_resident_notification_switch", true, 2);
        if (!isResidentNotifyOpen){//开关默认为true
            return;
        }
        if (mResidentNotificationView==null){
            mResidentNotificationView =new ResidentNotificationView();
            // The view is built once and reused; later fetches only call update on it.
            mResidentNotificationView.init(ContextManager.getContext());
        }
        updateResidentServer();
    }

    /**
     * @Description: 更新数据，请求网络接口并设置数据
     */
    private void updateResidentServer(){
        if (!XesProcessUtils.isMainProcess(BaseApplication.getInstance().getApplication())) {
            return;
        }
        // The checks run in order (process, switch, login, in-flight request), and a request is
        // sent only when every check passes.
        if (!isResidentNotifyOpen){
            return;
        }
        //只有登录了才显示
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        if (!isLogin){
            return;
        }
        if (isLoading){
            return;
        }
        isLoading=true;
        if (mResidentNotificationHttpManager==null){
            return;
        }
        log("请求网络接口了","--------- updateResidentServer-------");
        mResidentNotificationHttpManager.obtainPermanentNotificationMsg(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                isLoading=false;
                String jsonObject=responseEntity.getJsonObject().toString();
                mNotificationEntity= JsonUtil.jsonToObject(jsonObject, NotificationEntity.class);
                if (mResidentNotificationView!=null){
                    mResidentNotificationView.update(mNotificationEntity);
                }
                //推送机制
                try {
                    // Scheduling errors are swallowed so they do not escape the HTTP callback
                    // after the view has already been updated.
                    autoRefreshJob();
                }catch (Exception e){
                }
            }
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                isLoading=false;
                // On any failure, the local course list is emptied and the notification hidden. A
                // scheduled Timer keeps running and will fetch again.
                ResidentService.this.cancel();
            }
            @Override
            public void onFailure(String errMsg, Exception e, String responseMsg) {
                super.onFailure(errMsg, e, responseMsg);
                isLoading=false;
                ResidentService.this.cancel();
            }
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                isLoading=false;
                ResidentService.this.cancel();
            }
        });
    }

    /**
     * 自动刷新的轮询机制,根据最近的上课或下课时间启动定时器
     */
    private void autoRefreshJob() {
        // Cleared first so that, when no future boundary exists, updateLocalData finds nothing to
        // apply.
        mDelaySecondEntity=null;
        if (mNotificationEntity==null||mNotificationEntity.courseList==null||mNotificationEntity.courseList.size()<=0){//没有需要服务的课
            return;
        }
        for (int i = 0; i < mNotificationEntity.courseList.size(); i++) {
            NotificationCourseItem notificationCourseItem = mNotificationEntity.courseList.get(i);
            //第一步校准所有课程的距离开始或者结束时间
            log("课程延迟时间：",notificationCourseItem.countdown+"秒");
            // Times are in seconds, since the Timer multiplies by 1000. Example: startTimeStamp
            // 10000, nowTimeStamp 9000 and countdown 60 give realStartTimeStamp 940, and
            // endTimeStamp 13600 gives realEndTimeStamp 4600. Both offsets are measured from the
            // server's nowTimeStamp, not the device clock.
            notificationCourseItem.realStartTimeStamp=(notificationCourseItem.startTimeStamp-notificationCourseItem.nowTimeStamp)-notificationCourseItem.countdown;//校准后的差
            notificationCourseItem.realEndTimeStamp=(notificationCourseItem.endTimeStamp-notificationCourseItem.nowTimeStamp);//校准后的差
        }
        //获取与上课或下课的最近间隔时间
        NotifyDelayEntity notifyDelayEntity = getDelaySecond(mNotificationEntity.courseList);
        //时间戳差值的秒值
        long delaySecond = notifyDelayEntity.delaySecond;

        log("获取当前系统时间","格式化后时分秒："+getHour()+"："+getMinute()+"："+getSecond());
        log("计算当前延时时间",""+" ->delaySecond:" + delaySecond+"秒"+" 格式化后时分秒："+formatMMdd(delaySecond));
        // A zero delay means every start and end is already past, so the pending alarm or job and
        // the Timer are cancelled instead.
        if (delaySecond > 0) {
            //记录对象信息
            mDelaySecondEntity=notifyDelayEntity;
            //启动定时器任务，线性延迟调用
            int randomTime = getDelayRandom(mNotificationEntity.randomTime);//错峰随机数
            log("错峰随机数：",randomTime+"秒");
            // Example: delaySecond 940 and a random value of 7 schedule the refresh 950 s ahead.
            // The extra 3 s places the fetch after the boundary, and the random part spreads
            // requests from different devices apart.
            AlarmManagerUtil.startResidentTimer(ContextManager.getContext(), delaySecond+3+randomTime);
            // The in-process Timer runs alongside the system alarm or job for as long as this
            // process lives.
            startTimer(delaySecond+3+randomTime);
        }else {
            AlarmManagerUtil.cancelResidentTimer(this);
            //首先先停止掉所有的任务
            stopTimer();
        }
    }

    private int getDelayRandom(int randomTime) {
        Random rand= new Random();
        // Returns a value from 0 to randomTime − 1.
        return rand.nextInt(randomTime);
    }

    /**
     * 启动定时器
     * @param delaySecond
     */
    private void startTimer(long delaySecond){
        stopTimer();
        task = new TimerTask() {
            @Override
            public void run() {
                updateResidentServer();
            }
        };
        mTimer = new Timer();
        // The first run comes after delaySecond seconds and then repeats at that same period, on
        // the Timer's own thread. Each successful fetch calls autoRefreshJob, which replaces this
        // Timer with one for the next boundary.
        mTimer.schedule(task,delaySecond*1000,delaySecond*1000);
    }

    /**
     * 停止定时器
     */
    private void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            // Both references are nulled, so a repeated stopTimer call does nothing.
            mTimer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 获取与当前时间差距最小的值,可取两种:一个是上课时间,一个是结束时间
     * @param notificationCourseItems 课程列表
     */
    private NotifyDelayEntity getDelaySecond(List<NotificationCourseItem> notificationCourseItems) {
        // Picks the smallest positive offset across all starts and ends. Example: items with
        // (start 940, end 4600) and (start −20, end 300) give 300 with refreshType 2, from the
        // second item. Offsets that are zero or negative are skipped. The comparisons are strict,
        // so on a tie the earlier item wins, and within one item a start beats an equal end. With
        // no positive offset, delaySecond is 0 and courseId and refreshType are not assigned.
        NotifyDelayEntity notifyDelayEntity = new NotifyDelayEntity();
        long leastTime=Long.MAX_VALUE;
        for (int i = 0; i < notificationCourseItems.size(); i++) {
            NotificationCourseItem notificationCourseItem = notificationCourseItems.get(i);
            if (notificationCourseItem.realStartTimeStamp>0&&notificationCourseItem.realStartTimeStamp < leastTime) {
                leastTime = notificationCourseItem.realStartTimeStamp;
                notifyDelayEntity.courseId = notificationCourseItem.courseId;
                notifyDelayEntity.refreshType = 1;
            }

            if (notificationCourseItem.realEndTimeStamp>0&&notificationCourseItem.realEndTimeStamp < leastTime) {
                leastTime = notificationCourseItem.realEndTimeStamp;
                notifyDelayEntity.courseId = notificationCourseItem.courseId;
                notifyDelayEntity.refreshType = 2;
            }
        }
        if (leastTime==Long.MAX_VALUE){
            notifyDelayEntity.delaySecond = 0;
        }else {
            notifyDelayEntity.delaySecond =  leastTime;
        }

        return notifyDelayEntity;
    }

    private String formatMMdd(long delaySecond) {
        // Splits seconds into hours, minutes and seconds without zero padding, e.g. 3725 becomes
        // "1:2:5"; used only in log text.
        long hour=delaySecond/3600;
        long minute=(delaySecond%3600)/60;
        long second=(delaySecond%3600)%60;
        return hour+":"+minute+":"+second;
    }

    /**
     * @return 获取当前秒值
     */
    private int getSecond() {
        int second = Calendar.getInstance().get(Calendar.SECOND);
        return second;
    }

    /**
     * @return 获取当前分钟值
     */
    private int getMinute() {
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        return minute;
    }

    /**
     * @return 获取当前小时值
     */
    private int getHour() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * 功能描述:
     * 取消的行为,
     */
    private void cancel(){
        // Clears the scheduled boundary and the course list in place and hides the notification;
        // the Timer and the system alarm are left as they are.
        mDelaySecondEntity=null;
        if (mNotificationEntity!=null&&mNotificationEntity.courseList!=null){
            mNotificationEntity.courseList.clear();
        }
        if (mResidentNotificationView!=null) {
            mResidentNotificationView.cancelResidentNotify();
        }
    }


    /**
     * ResidentBroadcastReceiver 常驻广播接收
     */
    public class ResidentBroadcastReceiver extends BroadcastReceiver{
        /**
         * A non-static inner receiver, so each command calls this service's own methods, on its
         * main thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent==null){
                return;
            }
            String action = intent.getAction();
            if (!TextUtils.equals(action,ResidentNotificationManager.ACTION_RESIDENT)){
                return;
            }
            String function = intent.getStringExtra("function");
            if (TextUtils.isEmpty(function)){
                return;
            }
        // A function value with no matching case is ignored.
        switch (function){
            case ResidentNotificationManager.FUNCTION_OPEN:
                switchResidentNotify(true);
                break;
            case ResidentNotificationManager.FUNCTION_CLOSE:
                switchResidentNotify(false);
                break;
            case ResidentNotificationManager.FUNCTION_INIT:
                initResidentNotify();
                break;
            case ResidentNotificationManager.FUNCTION_CANCEL:
                cancelReesidentNotify();
                break;
            case ResidentNotificationManager.FUNCTION_UPDARE:
                updateResidentServer();
                break;
        }
        }
    }

    /**
     * 功能描述:把本地的数据进行一次筛选过滤等操作
     */
    private void updateLocalData() {
        log("updateLocalData","进入刷新本地数据");
        if (mDelaySecondEntity==null||mNotificationEntity==null||mNotificationEntity.courseList==null){
            return;
        }
        int localChangeIndex=-1;
        for (int i = 0; i < mNotificationEntity.courseList.size(); i++) {
            NotificationCourseItem notificationCourseItem = mNotificationEntity.courseList.get(i);
            if (notificationCourseItem==null){
                continue;
            }
            //更新本地值
            notificationCourseItem.nowTimeStamp=notificationCourseItem.nowTimeStamp+mDelaySecondEntity.delaySecond;
            // If several items share the course id, the last one is the one changed.
            if (TextUtils.equals(mDelaySecondEntity.courseId,notificationCourseItem.courseId)){//当前的改动项
                localChangeIndex=i;
            }
        }
        log("updateLocalData","刷新本地数据index："+localChangeIndex+" refreshType:"+mDelaySecondEntity.refreshType);
        if (localChangeIndex==-1){
            return;
        }
        // Type 1 (a start was reached) sets courseStat to 2 on that course; type 2 (an end was
        // reached) removes it from the list before the view is refreshed.
        if (mDelaySecondEntity.refreshType==1){//当前改动项是实例化为上课中
            mNotificationEntity.courseList.get(localChangeIndex).courseStat=2;
        }else if (mDelaySecondEntity.refreshType==2){//当前改动项要给移除
            mNotificationEntity.courseList.remove(localChangeIndex);
        }
        if (mResidentNotificationView!=null){
            mResidentNotificationView.update(mNotificationEntity);
        }
    }


    public void log(String tag,String log){
        if (!showLog) {
            return;
        }
        Loger.i("ResidentNotify",tag+log);
    }


    /**
     * 检查app是否在前台
     */
    private boolean isAppInFront() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return false;
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null && infos.size() > 0) {
            // Only the first entry of the running-process list is checked. It counts as in front
            // when it is this package's process and its importance is 100 or 200, the
            // RunningAppProcessInfo values for foreground and visible.
            ActivityManager.RunningAppProcessInfo info = infos.get(0);
            if (info == null) {
                return false;
            }
            if (TextUtils.equals(info.processName, getPackageName())) {
                if (info.importance == 100) {
                    return true;
                } else if (info.importance == 200) {
                    return true;
                }
            }
        }
        return false;
    }


}
