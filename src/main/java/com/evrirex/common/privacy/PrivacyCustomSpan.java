/*
 * A text span drawn in a given colour with no underline. A click calls the supplied listener and
 * then reports the click to analytics.
 */
package com.evrirex.common.privacy;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述: 可点击、无下划线的自定义颜色链接
 */

public class PrivacyCustomSpan extends URLSpan {
    /**
     * Nullable; release() clears it so the span stops holding the listener.
     */
    private View.OnClickListener mOnClickListener;
    private int color;

    public PrivacyCustomSpan(Context context,
                             View.OnClickListener listener,
                             int color) {
        super("");
        this.color = color;
        this.mOnClickListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        // After release() a click calls no listener and is only reported to analytics.
        if(mOnClickListener != null){
            mOnClickListener.onClick(widget);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    public void release() {
        mOnClickListener = null;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The given colour replaces the text paint's default link colour, and the underline is
        // turned off.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
