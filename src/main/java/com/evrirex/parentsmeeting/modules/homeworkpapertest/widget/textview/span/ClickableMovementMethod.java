/*
 * Touch handler for MTextView: a press and release within 10 px of each other count as a tap. The
 * tap is hit-tested against the view's laid-out span objects and sent to the first MyImageSpan,
 * ClickableLineSpan or ReplaceSpan it lands in, or to OnNormalTxtAreaListener if none is hit. A
 * tap less than 500 ms after the last accepted one is dropped. onTouchEvent returns true only when
 * a ClickableSpan covers the tapped character offset. The static fields holding the last clicked
 * spans are shared by every instance.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.fillblank.ReplaceSpan;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;

import java.util.ArrayList;

public class ClickableMovementMethod extends LinkMovementMethod {
    /**
     * Replaced on each getInstance call, so only the newest instance is held here.
     */
    private static ClickableMovementMethod sInstance;
    private static MyImageSpan playingSpan;
    static MTextView.SpanObject spanObject;
    private static ClickableLineSpan mClickableLineSpan;
    private static ReplaceSpan replaceSpan;
    /** 上次点击时间 --区分长按 */
    private long lastClickTime = 0;
    /** 上次点击x */
    private int lastX = 0;
    /** 上次点击y */
    private int lastY = 0;

    /**
     * Builds a new instance on every call, gives it the listener and clears the shared playing
     * span and span object.
     */
    public static ClickableMovementMethod getInstance(OnNormalTxtAreaListener listener) {
        sInstance = new ClickableMovementMethod();
        sInstance.mListener = listener;
        playingSpan = null;
        spanObject = null;
        return sInstance;
    }

    /**
     * Only DOWN and UP are handled; any other action returns false.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int curX = (int) event.getX();
                int curY = (int) event.getY();
                lastX = curX;
                lastY = curY;
                break;
            case MotionEvent.ACTION_UP:
                int curX2 = (int) event.getX();
                int curY2 = (int) event.getY();
                // Down at (100, 50) and up at (108, 55) moves 8 and 5 px, which counts as a tap;
                // up at (110, 50) moves 10 px and does not.
                if (Math.abs(lastX - curX2) < 10 && Math.abs(lastY - curY2) < 10) {
                    //用户点击的区域
                    getTextVIew(widget, curX2, curY2);
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates to layout coordinates by removing padding and
                    // adding scroll, so the line and offset match what is drawn.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // The span lookup only sets the return value and clears the selection; the
                    // click itself was already dispatched in getTextVIew.
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        result = true;
                    } else {
                        Selection.removeSelection(buffer);
                    }
                }
                break;
        }
        return result;
    }


    /** 用户按在了哪个TextView上 */
    private void getTextVIew(TextView mTextView, int curX, int curY) {
        // The widget must be an MTextView, or the cast throws.
        ArrayList<MTextView.LINE> contentList = ((MTextView) mTextView).getContentList();
        long curTime = System.currentTimeMillis();

        //-------1、当前点击时间 - 上次点击时间 < 500，直接返回。主要用来区分长短按
        if ((curTime - lastClickTime) < 500) {
            return;
        } else {
            lastClickTime = curTime;
        }

        boolean isNormalArea = true;
        //-------2、遍历contentList的各个LINE---------
        lineEnd:
        for (int i = 0; i < contentList.size(); i++) {
            MTextView.LINE line = contentList.get(i);
            //-------3、遍历line中的Span--------
            for (int j = 0; j < line.line.size(); j++) {
                // A span is hit when curX is strictly between x and x + width and curY strictly
                // between y - height and y, so y is its bottom edge; touches on an edge miss.
                Object object = line.line.get(j);
                if (object instanceof MTextView.SpanObject) {
                    MTextView.SpanObject spanObject = (MTextView.SpanObject) object;

                    //-------4、用户点击位置在Span的区域内---------
                    if (spanObject.x < curX && curX < (spanObject.x + spanObject.width) && curY < spanObject.y && (spanObject.y - spanObject.height) < curY) {
                        //-------5、判断span的类型，则点击响应----------

                        if (spanObject.span instanceof MyImageSpan) {
                            // The first match in line order wins, and the labelled break leaves
                            // both loops.
                            playingSpan = (MyImageSpan) spanObject.span;
                            playingSpan.onClick(mTextView, 2);
                            isNormalArea = false;
                            break lineEnd;
                        }

                        if (spanObject.span instanceof ClickableLineSpan) {
                            mClickableLineSpan = (ClickableLineSpan) spanObject.span;
                            mClickableLineSpan.onClick(mTextView);
                            isNormalArea = false;
                            break lineEnd;
                        }

                        if (spanObject.span instanceof ReplaceSpan) {
                            Layout layout = mTextView.getLayout();
                            int line1 = layout.getLineForVertical(curY);
                            int off = layout.getOffsetForHorizontal(line1, curX);
                            replaceSpan = (ReplaceSpan) spanObject.span;
                            Spannable spanned = (Spannable) mTextView.getText();
                            // The ReplaceSpan is given its own stored x and y, not the tap point.
                            replaceSpan.onClick(mTextView, replaceSpan.x, replaceSpan.y);
                            isNormalArea = false;
                            break lineEnd;
                        }
                    }
                }
            }
        }

        //-------7、用户点击了非指定区域---------
        if (isNormalArea && mListener != null) {
            // Receives the tap coordinates in view space whenever no span was hit.
            mListener.onNormalClick(curX, curY);
        }
    }

    /** 点击位置落在ReplaceSpan区域内时，交给该span响应点击 */
    private void replaceSpanClick(TextView mTextView, int curX, int curY) {
        ArrayList<MTextView.LINE> contentList = ((MTextView) mTextView).getContentList();
        for (int i = 0; i < contentList.size(); i++) {
            MTextView.LINE line = contentList.get(i);
            for (int j = 0; j < line.line.size(); j++) {
                Object object = line.line.get(j);
                if (object instanceof MTextView.SpanObject) {
                    MTextView.SpanObject spanObject = (MTextView.SpanObject) object;

                    //-------4、用户点击位置在Span的区域内---------
                    if (spanObject.x < curX && curX < (spanObject.x + spanObject.width) && curY < spanObject.y && (spanObject.y - spanObject.height) < curY) {
                        //-------5、判断span的类型，则点击响应----------

                        if (spanObject.span instanceof ReplaceSpan) {
                            Layout layout = mTextView.getLayout();
                            int line1 = layout.getLineForVertical(curY);
                            int off = layout.getOffsetForHorizontal(line1, curX);
                            replaceSpan = (ReplaceSpan) spanObject.span;
                            Spannable spanned = (Spannable) mTextView.getText();
                            replaceSpan.onClick(mTextView, replaceSpan.x, replaceSpan.y);
                        }
                    }
                }
            }
        }
    }

    /**
     * Set only in getInstance.
     */
    private OnNormalTxtAreaListener mListener;

    // 非指定span的普通区域点击接口
    public interface OnNormalTxtAreaListener {
        void onNormalClick(int x, int y);
    }
}
