/*
 * A ClickableSpan that paints its text in one fixed colour with no underline, passes taps to an
 * optional View.OnClickListener, and then reports each tap to the SensorsData auto-track helper.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Description:自定义ClickSpan 消除默认的下划线
 *
 */
public class CustomClickSpan extends ClickableSpan {
    private View.OnClickListener mOnClickListener;
    private Context context;
    private int color;

    public CustomClickSpan(Context context, int color, View.OnClickListener onClickListener) {
        this.context = context;
        this.color = color;
        this.mOnClickListener = onClickListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(widget);
        }
        // This call runs after the listener and whether or not one was given, so every tap on the
        // span is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(this.color);
        ds.setUnderlineText(false);
    }
}
