/*
 * Counts down whole seconds on the view's own message queue and shows the remaining count followed
 * by a suffix. startCountDow shows the current value at once and posts countDowRunnable. The
 * runnable decrements the shared timeDuration each second and reposts itself while the value stays
 * positive. When the value reaches zero it shows "0" plus the suffix and calls the listener. Set
 * the duration, suffix and listener before starting; detaching from the window drops the pending
 * tick.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 倒计时文字：每秒显示剩余秒数加后缀（如 "5s后关闭"），到 0 时回调 TimeCountDowListener.onFinish
 */
public class TimeCountDowTextView extends AppCompatTextView {
    private static final long INTERVAL = 1000;
    private int timeDuration;
    private String timeSuffix = "";
    private TimeCountDowListener timeCountDowListener;
    /**
     * Example with duration 3: the start shows "3", the next ticks show "2" and "1", and the third
     * tick shows "0", fires onFinish and does not repost. Because timeDuration is counted down in
     * place, a second run starts from whatever value is left unless setTimeDuration is called
     * again.
     */
    private final Runnable countDowRunnable = new Runnable() {
        @Override
        public void run() {
            timeDuration--;
            if (timeDuration <= 0) {
                setText("0" + timeSuffix);
                if (timeCountDowListener != null) {
                    timeCountDowListener.onFinish();
                }
            } else {
                setText(timeDuration + timeSuffix);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public TimeCountDowTextView(Context context) {
        super(context);
    }

    public TimeCountDowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountDowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimeDuration(int timeDuration) {
        this.timeDuration = timeDuration;
    }

    public void setTimeSuffix(String timeSuffix) {
        this.timeSuffix = timeSuffix;
    }

    public void setTimeCountDowListener(TimeCountDowListener timeCountDowListener) {
        this.timeCountDowListener = timeCountDowListener;
    }

    /**
     * Removing the callback first keeps a restart from running two tick chains at once, which
     * would count down twice per second.
     */
    public void startCountDow() {
        removeCallbacks(countDowRunnable);
        setText(timeDuration + timeSuffix);
        postDelayed(countDowRunnable, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(countDowRunnable);
    }

    public interface TimeCountDowListener {
        void onFinish();
    }
}
