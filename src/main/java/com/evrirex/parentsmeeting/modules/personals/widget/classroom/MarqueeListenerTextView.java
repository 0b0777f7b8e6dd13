/*
 * Guesses when a marquee scroll pauses by timing the gaps between draws, and calls a listener when
 * one gap is far longer than a measured baseline.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.heytap.mcssdk.utils.LogUtil;

public class MarqueeListenerTextView extends TextView {

    private long mTime = 0L;
    private long longs = 0L;

    private OnMarqueeCompleteListener marqueeCompleteListener;


    public MarqueeListenerTextView(Context context) {
        this(context, null);
    }

    public MarqueeListenerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeListenerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener marqueeCompleteListener) {
        this.marqueeCompleteListener = marqueeCompleteListener;
        // Detection is armed 3000 ms after the listener is set, by marking both the timestamp and
        // the baseline as unset. Before that, longs is 0 and onDraw checks nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mTime = -1L;
                longs = -1L;
            }
        },3000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // First draw after arming: records the timestamp only.
        if (mTime == -1L){
            mTime = System.currentTimeMillis();
        }else if(longs == -1L){
            long currentTimeMillis = System.currentTimeMillis();
            longs = currentTimeMillis - mTime;
            mTime = currentTimeMillis;
        }else if(longs != 0L){
            long currentTimeMillis = System.currentTimeMillis();
            long x = currentTimeMillis - mTime;
            mTime = currentTimeMillis;
            // Fires when a gap exceeds ten baselines, such as a gap over 160 ms with a 16 ms
            // baseline. Detection stays armed, so each later long gap fires again.
            if (x > longs * 10L && marqueeCompleteListener != null){
                LogUtil.i("AutoText","MarqueeCompleteListener onMarqueeComplete");
                marqueeCompleteListener.onMarqueeComplete();
            }
        }
    }

    public interface OnMarqueeCompleteListener {
        void onMarqueeComplete();
    }
}
