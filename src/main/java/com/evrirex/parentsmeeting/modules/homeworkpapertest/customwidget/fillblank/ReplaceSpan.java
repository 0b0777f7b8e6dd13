/*
 * One blank in fill-in-the-blank text, drawn as a replacement span. It reserves lineWidth pixels
 * in the line, draws an underline along the line bottom and, unless hidden, draws the filled text.
 * The caller routes taps to onClick, which passes this span and its id to the listener only while
 * mCanInvalidate is true.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.fillblank;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * 填空题的一个空：画一条下划线和已填的文字，点击时通知 OnClickListener 在这里弹出输入框
 */
public class ReplaceSpan extends ReplacementSpan {

    /**
     * 空的序号，从 0 开始
     */
    public int id;
    /**
     * 已填的文字
     */
    public String mText = "";
    /**
     * 最近一次绘制的位置与大小
     */
    public int x;
    public int y;
    /**
     * getSize returns this value as the span's width; it starts at 0, so the blank takes no space
     * until a caller sets it.
     */
    public int lineWidth;
    public int lineHeight;

    private final OnClickListener mOnClickListener;
    private int mLineColor = Color.parseColor("#333333");
    private int mTxtColor = Color.parseColor("#333333");
    private boolean mBitmapVisible = true;
    /**
     * While false, onClick does nothing, so taps on this blank are ignored.
     */
    private boolean mCanInvalidate = true;

    public ReplaceSpan(int id, OnClickListener onClickListener) {
        this.id = id;
        mOnClickListener = onClickListener;
    }

    public void setDrawLineColor(int color) {
        mLineColor = color;
    }

    public void setDrawTxtColor(int color) {
        mTxtColor = color;
    }

    /**
     * 输入框盖在空上时不画文字
     */
    public void setBitmapVisible(boolean visible) {
        mBitmapVisible = visible;
    }

    public void canInvalidate(boolean canInvalidate) {
        mCanInvalidate = canInvalidate;
    }

    public void onClick(TextView textView, int x, int y) {
        if (mOnClickListener != null && mCanInvalidate) {
            mOnClickListener.OnClick(textView, id, this);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width does not depend on the covered characters, and fm is left unchanged.
        return lineWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the text, so its colour is saved here and put back
        // at the end.
        int color = paint.getColor();
        paint.setColor(mLineColor);
        // The underline runs along bottom, the lowest edge of the line, while the text is drawn
        // from x on the baseline y.
        canvas.drawLine(x, bottom, x + lineWidth, bottom, paint);
        if (mBitmapVisible && !TextUtils.isEmpty(mText)) {
            paint.setColor(mTxtColor);
            canvas.drawText(mText, x, y, paint);
        }
        paint.setColor(color);
    }

    public interface OnClickListener {
        void OnClick(TextView textView, int mOldSpan, ReplaceSpan span);
    }
}
