/*
 * Runs an RTC-only room with a single "teacher_header" view and an SRRtcPlayer, and shows a
 * StudyRoomLoadingView whose teacher-head state and countdown depend on the plan start time. A
 * one-second RxJava countdown starts at construction and on resume, and it is disposed on pause or
 * once class time is reached. Because countdownTask is the single handle checked before starting,
 * at most one timer runs at a time. Mode changes are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.SRRtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.StudyRoomLoadingView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * desc:
 * 直播独立上课房间播放驱动
 */
public class LivePlaySRDriver extends BaseLivePlayDriver {
    /**
     * Holds the running countdown subscription, or null when none runs; stopCountdownToClass
     * disposes and clears it so a later start can create a fresh one.
     */
    private Disposable countdownTask;

    public LivePlaySRDriver(ILiveRoomProvider liveRoomProvider, Bundle playerBundle) {
        super(liveRoomProvider, playerBundle);
        startCountdownToClass();
    }

    @Override
    protected void initPlayer() {
        initRtcPlayer(new RtcView[] {
                new RtcView("teacher_header", new RtcLivePlayView(mContext))
        }, () -> {
            return new SRRtcPlayer(mContext, mLiveRoomProvider);
        });
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        startCountdownToClass();
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        stopCountdownToClass();
    }

    private void startCountdownToClass() {
        // Once class has started this does nothing, so no timer is created on a resume after the
        // start time.
        if (isBeforeClass()) {
            getLoadingView().setTeacherHeadState(4);
            if (countdownTask == null) {
                // Ticks begin immediately, and ticks that arrive before plan info exists are
                // filtered out, which keeps calculateCountdownTime from reading a null plan.
                countdownTask = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .filter(i -> mLiveRoomProvider.getDataStorage().getPlanInfo() != null)
                        .map(i -> calculateCountdownTime())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(countdownTime -> {
                            // An empty string means class time has passed, so the timer stops
                            // itself and the head moves from state 4 to state 1.
                            if (TextUtils.isEmpty(countdownTime)) {
                                stopCountdownToClass();
                                getLoadingView().setTeacherHeadState(1);
                            } else {
                                getLoadingView().setCountdownTime(countdownTime);
                            }
                        });
            }
        }
    }

    private void stopCountdownToClass() {
        if (countdownTask != null) {
            countdownTask.dispose();
            countdownTask = null;
        }
    }

    private boolean isBeforeClass() {
        if (mLiveRoomProvider == null) {
            return false;
        }
        PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
        long currentTime = System.currentTimeMillis() / 1000;
        // A missing plan counts as before class, so the countdown waits for it; the start stamp is
        // in seconds, matching currentTimeMillis divided by 1000.
        if (planInfo == null || planInfo.getStartStampTime() > currentTime) {
            return true;
        }
        return false;
    }

    private String calculateCountdownTime() {
        // The start stamp is scaled to milliseconds. For example, if second comes out as 125, m is
        // 2 and s is 5, giving "02:05".
        long classTime = mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() * 1000;
        long curTime = System.currentTimeMillis();
        if (curTime > classTime) {
            return "";
        }
        int second = XesTimerUtils.gennerSecond(classTime - curTime);
        int m = second / 60 % 60;
        int s = second % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    private StudyRoomLoadingView getLoadingView() {
        // Assumes mLoadingView was built by initLoadingView, which here only creates a
        // StudyRoomLoadingView.
        return (StudyRoomLoadingView) mLoadingView;
    }

    @Override
    protected void initLoadingView() {
        mLoadingView = new StudyRoomLoadingView(mContext, skinType);
        if (isBeforeClass()) {
            getLoadingView().setTeacherHeadState(4);
        } else {
            getLoadingView().setTeacherHeadState(1);
        }
        if (mRtcController != null) {
            mRtcController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void onModeChange(String modeType) {

    }
}
