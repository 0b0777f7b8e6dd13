/*
 * Runs as a scheduled job. When started, it cancels pending job 201, then has the
 * ResidentNotificationManager singleton refresh its local data and then the resident server. Below
 * Android O it also sends the com.evrirex.common.resident.alarm.timer broadcast. All work happens
 * synchronously inside onStartJob, so the job is reported finished at once.
 */
package com.evrirex.common.resident.alarm;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evrirex.common.resident.ResidentNotificationManager;
import com.evrirex.lib.log.Loger;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class ResidentTimerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Loger.i("AlarmService", "ResidentTimerService onStartJob");
        JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(201);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ResidentNotificationManager.getInstance().updateLocalData();
            ResidentNotificationManager.getInstance().updateResidentServer();
        } else {
            ResidentNotificationManager.getInstance().updateLocalData();
            ResidentNotificationManager.getInstance().updateResidentServer();
            // Only the pre-O branch sends this broadcast; otherwise the two branches are
            // identical.
            sendBroadcast(new Intent("com.evrirex.common.resident.alarm.timer"));
        }
        // Returning false tells the system that the work for this job is complete.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Loger.i("AlarmService", "ResidentTimerService onStopJob");
        // False asks the system not to reschedule the job if it is stopped early.
        return false;
    }
}
