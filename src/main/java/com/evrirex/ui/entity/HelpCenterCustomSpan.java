/*
 * URLSpan with an empty URL that paints its text in a caller-given colour without underline,
 * forwards clicks to an optional listener and then reports the click to Sensors Data
 * auto-tracking.
 */
package com.evrirex.ui.entity;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * desc: 修改URLSpan显示颜色
 */
public class HelpCenterCustomSpan extends URLSpan {
    private int color;
    private View.OnClickListener mOnClickListener;

    public HelpCenterCustomSpan(Context context, View.OnClickListener onClickListener, int color) {
        super("");
        this.color = color;
        mOnClickListener = onClickListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (null != mOnClickListener) {
            mOnClickListener.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Drops the listener; later clicks are still tracked but trigger no callback.
     */
    public void release() {
        mOnClickListener = null;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(this.color);
        paint.setUnderlineText(false);
    }
}
