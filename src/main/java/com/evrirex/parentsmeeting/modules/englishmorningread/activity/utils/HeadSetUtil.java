/*
 * A process-wide singleton. open registers MediaButtonReceiver for media buttons, the receiver
 * calls onHeadSetClick for each press, and a main-thread handler waits 500 ms after the last press
 * before turning the press count into a single listener callback. Only one listener is kept;
 * setting a new one replaces the old.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.utils;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.parentsmeeting.modules.englishmorningread.activity.receiver.MediaButtonReceiver;

/**
 * 耳机线控：注册媒体按键，把一段时间内的按键次数分成单击、双击、三击
 */
public class HeadSetUtil {
    private static final long CLICK_INTERVAL = 500;
    private static HeadSetUtil mInstance;
    private OnHeadSetListener headSetListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int clickCount;

    public static HeadSetUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HeadSetUtil();
        }
        return mInstance;
    }

    public void setOnHeadSetListener(OnHeadSetListener listener) {
        headSetListener = listener;
    }

    public void open(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName()));
    }

    /**
     * 线控按下一次（MediaButtonReceiver）
     */
    public void onHeadSetClick() {
        // Each press restarts the 500 ms wait, so presses closer together than that join one
        // burst. For example, presses at 0, 300 and 700 ms are dispatched once, at 1200 ms, with a
        // count of 3.
        clickCount++;
        handler.removeCallbacks(dispatchClicks);
        handler.postDelayed(dispatchClicks, CLICK_INTERVAL);
    }

    private final Runnable dispatchClicks = new Runnable() {
        @Override
        public void run() {
            if (headSetListener != null) {
                // Four or more presses also fall into the three-click branch.
                if (clickCount == 1) {
                    headSetListener.onClick();
                } else if (clickCount == 2) {
                    headSetListener.onDoubleClick();
                } else {
                    headSetListener.onThreeClick();
                }
            }
            // The count is reset even when no listener is set, so presses made then are dropped
            // rather than carried into the next burst.
            clickCount = 0;
        }
    };

    public interface OnHeadSetListener {
        void onClick();

        void onDoubleClick();

        void onThreeClick();
    }
}
