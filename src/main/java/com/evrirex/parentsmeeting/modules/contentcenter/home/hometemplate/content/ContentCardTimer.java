/*
 * Drives a repeating eight-second tick on the main thread that fans out to every bound listener,
 * used to rotate card text. A message posted by startSend reaches the handler callback, which
 * notifies the listeners and then calls startSend again, so one call keeps the cycle going until
 * pause or destroy drops the pending message. The state field gates the transitions: pause acts
 * only while counting, and resume only while paused. When a lifecycle owner is given, its resume
 * and pause events drive resume and pause, and its destroy event clears pending messages and
 * resets the state to not started.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片轮播定时控制
 *
 */
public class ContentCardTimer {
    public static final int STATE_NOT_STARTED = 0x00;    //未开始
    public static final int STATE_COUNTING = 0x01;       //计时中
    public static final int STATE_PAUSED = 0x02;         //暂停
    /**
     * Starts as not started, so an owner resume before any startSend does nothing.
     */
    private int state = STATE_NOT_STARTED;
    private List<ContentSectionControler.OnContentTimerEventListener> mList;
    private Handler mHandler;
    /**
     * Delay in milliseconds between ticks.
     */
    private static final int TIME_DELAY = 8 * 1000;
    private static final int MSG_TIMER = 1;

    public ContentCardTimer(LifecycleOwner lifecycleOwner) {
        mList = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_TIMER) {
                    notifyAllItems();
                    // Re-arming after notifying is what makes the timer periodic; without it only
                    // one tick would fire.
                    startSend();
                }
                return true;
            }
        });
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * The same listener bound twice is notified twice per tick.
     */
    public void bindTimer(ContentSectionControler.OnContentTimerEventListener listener) {
        mList.add(listener);
    }

    public void notifyAllItems() {
        for (ContentSectionControler.OnContentTimerEventListener listener : mList) {
            if (listener != null) {
                listener.onEvent();
            }
        }
    }

    public void pause() {
        if (state == STATE_COUNTING) {
            if (mHandler != null) {
                state = STATE_PAUSED;
                // Removing all messages with a null token drops the queued tick, so no event fires
                // while paused.
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            startSend();
        }
    }

    public void startSend() {
        if (mHandler != null) {
            state = STATE_COUNTING;
            // Clearing first keeps at most one tick queued, so repeated calls restart the
            // eight-second wait instead of stacking ticks.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(MSG_TIMER, TIME_DELAY);
        }
    }

    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            Log.d("ContentCardTimer", "lifecycleObserver===onCreate");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            Log.d("ContentCardTimer", "lifecycleObserver===onResume");
            resume();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            Log.d("ContentCardTimer", "lifecycleObserver===onPause");
            pause();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            Log.d("ContentCardTimer", "lifecycleObserver===onDestroy");
            // Resetting to not started means a later owner resume will not restart the timer; only
            // startSend does.
            state = STATE_NOT_STARTED;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    };
}
