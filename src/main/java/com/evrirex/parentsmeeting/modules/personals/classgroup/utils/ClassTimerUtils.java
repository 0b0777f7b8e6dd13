/*
 * Schedules four listener callbacks on a Handler from server times in a ClassGroupRoomEntity: chat
 * opening, chat raising, stream start and a watch prompt shortly before the plan start. startTimer
 * first cancels every pending callback, so each call replaces the previous schedule. Times are
 * treated as seconds and converted to milliseconds for postDelayed. Each runnable checks the
 * listener, so callbacks still queued after onDestroy do nothing.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.os.Handler;

import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassTimerListener;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity.CountdownNoticeEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity.CourseInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity.LatestPlanEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity.TogetherTimeEntity;

public class ClassTimerUtils {

    private ClassTimerListener classTimerListener;
    private Handler timerHandler;
    private Runnable showWatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (classTimerListener != null) {
                classTimerListener.showWatch();
            }
        }
    };
    private Runnable openChatRunnable = new Runnable() {
        @Override
        public void run() {
            if (classTimerListener != null) {
                classTimerListener.openChat();
            }
        }
    };
    private Runnable upChatRunnable = new Runnable() {
        @Override
        public void run() {
            if (classTimerListener != null) {
                classTimerListener.upChat();
            }
        }
    };
    private Runnable streamRunnable = new Runnable() {
        @Override
        public void run() {
            if (classTimerListener != null) {
                classTimerListener.stream();
            }
        }
    };

    public ClassTimerUtils() {
        // The no-argument Handler binds to the Looper of the constructing thread, so callbacks run
        // on that thread and construction must happen on a thread that has a Looper.
        timerHandler = new Handler();
    }

    public void setClassTimerListener(ClassTimerListener classTimerListener) {
        this.classTimerListener = classTimerListener;
    }

    public void startTimer(ClassGroupRoomEntity classGroupRoomEntity) {
        stopTimerTask();
        if (classGroupRoomEntity == null) {
            return;
        }

        CourseInfoEntity courseInfo = classGroupRoomEntity.getCourseInfo();
        if (courseInfo == null) {
            return;
        }

        // Only category 12 is scheduled; any other category leaves nothing pending because
        // stopTimerTask has already run.
        if (courseInfo.getCategory() != 12) {
            return;
        }
        TogetherTimeEntity togetherTime = classGroupRoomEntity.getTogetherTime();
        if (togetherTime == null) {
            return;
        }

        long currentTime = togetherTime.getCurrentTime();
        long chatOpenTime = togetherTime.getChatOpenTime();
        long chatUpTime = togetherTime.getChatUpTime();
        long counselorLiveTime = togetherTime.getCounselorLiveTime();

        LatestPlanEntity latestPlan = classGroupRoomEntity.getLatestPlan();
        // Stays 0 without a latest plan, so for non-negative current times the watch prompt and
        // the immediate chat-raise branch never fire.
        long startTime = 0;
        if (latestPlan != null) {
            startTime = latestPlan.getStartTime();
        }


        // Seconds before startTime at which the watch prompt appears, 3 unless the entity supplies
        // a countdown notice.
        long countDownTime = 3;
        CountdownNoticeEntity countdownNotice = classGroupRoomEntity.getCountdownNotice();
        if (countdownNotice != null) {
            countDownTime = countdownNotice.getCountdownTime();
        }

        if (currentTime < chatOpenTime) {
            timerHandler.postDelayed(openChatRunnable, (chatOpenTime - currentTime) * 1000);
        }


        if (currentTime < chatUpTime) {
            timerHandler.postDelayed(upChatRunnable, (chatUpTime - currentTime) * 1000);
        } else if (currentTime < startTime - countDownTime) {
            timerHandler.postDelayed(upChatRunnable, 0);
        }

        if (currentTime < counselorLiveTime) {
            timerHandler.postDelayed(streamRunnable, (counselorLiveTime - currentTime) * 1000);
        }


        if (currentTime < startTime) {
            long temp = startTime - currentTime;
            // Already inside the countdown window, so show the prompt now: startTime 200,
            // currentTime 198 gives temp 2, which is at most 3.
            if (temp <= countDownTime) {
                timerHandler.post(showWatchRunnable);
            } else {
                // Otherwise wait until the countdown begins: temp 100 and countdown 3 give a delay
                // of 97 seconds.
                timerHandler.postDelayed(showWatchRunnable, (temp - countDownTime) * 1000);
            }
        }
    }


    public void stopTimerTask() {
        // The null check covers calls after onDestroy, when the handler has been dropped.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(openChatRunnable);
            timerHandler.removeCallbacks(upChatRunnable);
            timerHandler.removeCallbacks(streamRunnable);
            timerHandler.removeCallbacks(showWatchRunnable);
        }
    }

    public void onDestroy() {
        // Callbacks already queued are not removed here; they still run but find no listener.
        classTimerListener = null;
        timerHandler = null;
    }
}
