/*
 * TextView that counts seconds on the main thread. start shows the current count and posts tick,
 * which adds one, redraws the prefix plus mm:ss, and reposts itself every 1000 ms until stop
 * removes it. Nothing resets the count, so calling stop and then start resumes from the stored
 * value.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 作答计时：start 后每秒加一，显示前缀加 分:秒，stop 停在当前的秒数
 */
public class TimeCountTextView extends AppCompatTextView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String timePrefixStr = "";
    private int currentTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currentTime++;
            showTime();
            mHandler.postDelayed(this, 1000);
        }
    };

    public TimeCountTextView(Context context) {
        super(context);
    }

    public TimeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimePrefixStr(String timePrefixStr) {
        this.timePrefixStr = timePrefixStr;
        showTime();
    }

    public void start() {
        // Without this guard, a second start would post a second tick chain, and the count would
        // rise twice per second.
        if (running) {
            return;
        }
        running = true;
        showTime();
        mHandler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        mHandler.removeCallbacks(tick);
    }

    /**
     * 计了多少秒
     */
    public int getCurrentTime() {
        return currentTime;
    }

    private void showTime() {
        // For example, 125 seconds shows 02:05. Minutes are not capped, so 6000 seconds shows
        // 100:00.
        setText(timePrefixStr + String.format(Locale.CHINA, "%02d:%02d", currentTime / 60, currentTime % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach removes the pending tick, so the handler stops posting once the view
        // leaves the window.
        stop();
    }
}
