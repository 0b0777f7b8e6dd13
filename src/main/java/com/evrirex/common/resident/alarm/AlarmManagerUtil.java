/*
 * Schedules and cancels the single wake-up that refreshes the persistent notification, choosing
 * between an AlarmManager broadcast and a JobScheduler job by Android version. Jobs are used on
 * API 21–22 and on 26 and later, and alarms on every other version. cancelResidentTimer checks the
 * same version ranges, so it removes whichever mechanism startResidentTimer used. Both methods
 * share REQUEST_CODE, the timer action string and JOB_RESIDENT_TIMERE_ID to address the same
 * pending work.
 */
package com.evrirex.common.resident.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evrirex.lib.log.Loger;

import java.util.Calendar;

/**
 * 功能描述 : 定时器工具类
 */
public class AlarmManagerUtil {
    /**
     * TAG
     */
    public static final String TAG = "AlarmService";
    /**
     * cancelResidentTimer rebuilds the PendingIntent with this request code and the same action,
     * so the system treats it as the one that was set.
     */
    private static final int REQUEST_CODE = 200;
    /**
     * Scheduling again with the same job id replaces the pending job, and cancelResidentTimer uses
     * this id to remove it.
     */
    static final int JOB_RESIDENT_TIMERE_ID = 201;
    /**
     * When isTest is true, every delay is replaced by testMillis (10 000 ms), whatever delaySecond
     * is.
     */
    private static boolean isTest=false;
    private static long testMillis=10*1000;


    /**
     * 功能描述:定时器方案+job服务,按系统版本选择定时方式
     */
    @SuppressLint("all")
    public static void startResidentTimer(Context context, long delaySecond) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar nowCalendar = Calendar.getInstance();
        // Converts seconds to milliseconds, e.g. 950 s becomes 950 000 ms. Alarm trigger times are
        // wall-clock now plus this offset, which matches RTC_WAKEUP.
        long delaySecondMili=delaySecond * 1000;
        if (isTest){
            delaySecondMili=testMillis;
        }
        Intent intent = new Intent();
        intent.setAction("com.evrirex.common.resident.alarm.timer");
        // FLAG_UPDATE_CURRENT reuses a PendingIntent with this code and action, so setting an
        // alarm with it replaces the previous alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) { //4.4以下
            // Before API 19, set() fires at the requested time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nowCalendar.getTimeInMillis() + delaySecondMili, pi);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { //4.4到5.0
            // From API 19, set() may be deferred, so setExact is used on API 19–20.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nowCalendar.getTimeInMillis() + delaySecondMili, pi);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//5.0到6.0
            JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(JOB_RESIDENT_TIMERE_ID,
                    new ComponentName(context.getPackageName(), ResidentTimerService.class.getName()));
            // A job has no exact trigger time. The minimum latency only keeps it from running
            // before the delay has passed.
            builder.setMinimumLatency(delaySecondMili);//执行的最小延迟时间
            builder.setPersisted(true);//设备重启后，是否继续执行
            // schedule returns a positive result on success and zero on failure; the outcome is
            // only logged.
            int schedule = jobScheduler.schedule(builder.build());
            if (schedule <= 0) {
                Loger.i(TAG, "start ResidentTimerService fail");
            } else {
                Loger.i(TAG, "start ResidentTimerService success");
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//6.0到8.0
            // On API 23–25, setAndAllowWhileIdle lets the alarm fire during Doze, though not at an
            // exact time.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nowCalendar.getTimeInMillis() + delaySecondMili, pi);
          } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//Android 8.0
            JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // This is the same job as in the API 21–22 branch, run by ResidentTimerService.
            JobInfo.Builder builder = new JobInfo.Builder(JOB_RESIDENT_TIMERE_ID, new ComponentName(context.getPackageName(), ResidentTimerService.class.getName()));
            builder.setMinimumLatency(delaySecondMili);//执行的最小延迟时间
            builder.setPersisted(true);//设备重启后，是否继续执行
            int schedule = jobScheduler.schedule(builder.build());
            if (schedule <= 0) {
                Loger.i(TAG, "start ResidentTimerService fail");
            } else {
                Loger.i(TAG, "start ResidentTimerService success");
            }
        }
    }




    /**
     * 功能描述:取消轮询,根据不同手机版本选择取消策略
     */
    public static void cancelResidentTimer(Context context) {
        Loger.i(TAG, "cancelResidentTimer");
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP &&Build.VERSION.SDK_INT<Build.VERSION_CODES.M){//5.0-6.0
            // These version ranges match the job branches in startResidentTimer, so the job that
            // was scheduled is the one cancelled.
            JobScheduler tm = (JobScheduler) context.getApplicationContext().getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
            tm.cancel(JOB_RESIDENT_TIMERE_ID);
        }else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {//8.0以上
            JobScheduler tm = (JobScheduler) context.getApplicationContext().getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
            tm.cancel(JOB_RESIDENT_TIMERE_ID);
        }else {//其他版本取消alarm
            AlarmManager am  = (AlarmManager)context.getSystemService(android.content.Context.ALARM_SERVICE);
            Intent i = new Intent();
            i.setAction("com.evrirex.common.resident.alarm.timer");
            // The PendingIntent must match the one set in startResidentTimer (same request code
            // and action) for am.cancel to remove that alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
            if (pi!=null) {
                am.cancel(pi);
            }
        }
    }
}
