/*
 * A clickable text span that defers its real click handling: onClick only records the clicked view
 * and reports it to the Sensors Data tracker, and updateDrawState keeps the latest paint. A later
 * call to onTouch passes the stored view, the range and string given at construction, and that
 * paint to the subclass's onClickSpan.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view.replacespan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BuckleClickableSpan extends ClickableSpan {
    int mStart, mEnd;
    TextPaint mDs;
    View mWidget;
    TextView mTvChapContent;
    String mNeedStr;

    public BuckleClickableSpan(int start, int end, String str) {
        mStart = start;
        mEnd = end;
        mNeedStr = str;
    }

    /**
     * If onClick or updateDrawState has not run yet, the widget or paint passed on is still null.
     */
    public void onTouch() {
        onClickSpan(mWidget, mStart, mEnd, mNeedStr, mDs);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        mWidget = widget;
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        mDs = ds;
    }

    public abstract void onClickSpan(View widget, int start, int end, String qidForAudio, TextPaint ds);
}
