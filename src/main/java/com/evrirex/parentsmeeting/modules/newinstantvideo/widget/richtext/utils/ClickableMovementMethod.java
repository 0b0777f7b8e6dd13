/*
 * Routes touches on an MTextView to the spans that the view lays out itself. On a down event,
 * replaceSpanClick hit-tests every SpanObject in the view's content list and clicks any
 * ReplaceSpan under the finger. On an up event within 10 pixels of the down point, getTextVIew
 * hit-tests again: it clicks the first MyImageSpan found, stops at a ReplaceSpan, or else reports
 * a plain-text tap to the listener. After that, the ClickableSpan lookup on the buffer decides
 * whether the event is consumed. The widget must be an MTextView or the casts throw, and the span
 * fields are static, so every instance shares them.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span.MyImageSpan;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span.ReplaceSpan;

import java.util.ArrayList;

/**
 * 自定义 -- Text点击监听
 * 监听 文本点击事件
 */
public class ClickableMovementMethod extends LinkMovementMethod {
    /**
     * Replaced on every getInstance call, so each call hands out a fresh object rather than a
     * shared one.
     */
    private static ClickableMovementMethod sInstance;
    /**
     * Time of the last up event that getTextVIew handled; up events less than 500 ms later are
     * dropped.
     */
    private long lastClickTime = 0;
    /**
     * Down-event coordinates, compared on the up event to tell a tap from a drag.
     */
    private int lastX;
    private int lastY;

    /**
     * Builds a new instance bound to the listener and clears playingSpan and spanObject;
     * replaceSpan is left as it was.
     */
    public static ClickableMovementMethod getInstance(OnNormalTxtAreaListener listener) {
        sInstance = new ClickableMovementMethod();
        sInstance.mListener = listener;
        playingSpan = null;
        spanObject = null;
        return sInstance;
    }

    private OnNormalTxtAreaListener mListener;

    public interface OnNormalTxtAreaListener {
        void onNormalClick(int x, int y);

    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            lastX = x;
            lastY = y;
            replaceSpanClick(widget, x, y);
        } else if (action == MotionEvent.ACTION_UP) {

            int x = (int) event.getX();
            int y = (int) event.getY();
            // For example, a down at (100,50) and an up at (108,55) differ by 8 and 5, so it
            // counts as a tap; an up at (112,50) is treated as a drag and returns false.
            if (Math.abs(lastX - x) < 10 && Math.abs(lastY - y) < 10) {
                // Receives the raw view coordinates, before the padding and scroll shift below.
                getTextVIew(widget, x, y);
                // Converts view coordinates to layout coordinates so the line and character offset
                // can be looked up.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range at off returns the spans that cover that character.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // The event is consumed but the ClickableSpan is not clicked here; span clicks go
                // through getTextVIew and replaceSpanClick.
                if (link.length != 0) {
                    return true;
                }
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }

    /**
     * Debounces to one handled tap per 500 ms. It then scans the lines in order and returns on the
     * first MyImageSpan or ReplaceSpan under the point. The listener is called only if no such
     * span was hit and at least one SpanObject missed, so content with no SpanObjects never
     * reports a plain tap.
     */
    private void getTextVIew(TextView widget, int x, int y) {
        MTextView textView = (MTextView) widget;
        ArrayList<MTextView.LINE> list = textView.getContentList();
        long currTime = System.currentTimeMillis();
        if (currTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currTime;
        boolean missed = false;

        for (int j = 0; j < list.size(); j++) {
            MTextView.LINE line = list.get(j);
            for (int k = 0; k < line.line.size(); k++) {
                Object obj = line.line.get(k);

                if (obj instanceof MTextView.SpanObject) {
                    MTextView.SpanObject spanObj = (MTextView.SpanObject) obj;
                    // spanObj.y is the bottom edge and every bound is exclusive: x=10, width=20,
                    // y=40, height=15 hits for 10<x<30 and 25<y<40.
                    if (spanObj.x < x && x < spanObj.x + spanObj.width &&
                            y < spanObj.y && spanObj.y - spanObj.height < y) {
                        // The first hit ends the scan. A ReplaceSpan was already clicked on the
                        // down event, with its own stored x and y.
                        if (spanObj.span instanceof MyImageSpan) {
                            // Remembers the last image span clicked and clicks it with the
                            // argument 2.
                            playingSpan = ((MyImageSpan) spanObj.span);
                            ((MyImageSpan) spanObj.span).onClick(widget, 2);
                            return;
                        } else if (spanObj.span instanceof ReplaceSpan) {
                            Layout layout = widget.getLayout();
                            int line1 = layout.getLineForVertical(y);
                            int off = layout.getOffsetForHorizontal(line1, x);
                            replaceSpan = ((ReplaceSpan) spanObj.span);
                            Spannable buffer = (Spannable) widget.getText();
                            return;
                        }
                    } else {
                        // Set by any miss; a hit on a span that is neither MyImageSpan nor
                        // ReplaceSpan neither returns nor sets this.
                        missed = true;
                    }
                }
            }
        }
        if (missed && mListener != null) {
            mListener.onNormalClick(x, y);
        }
    }



    /**
     * Static, so the value survives new instances from getInstance.
     */
    private static MyImageSpan playingSpan;
    private static ReplaceSpan replaceSpan;

    /**
     * In the shown code it is written only by getInstance, which clears it.
     */
    static MTextView.SpanObject spanObject;

    /**
     * Unlike getTextVIew, this has no debounce and does not stop at the first hit, so every
     * ReplaceSpan containing the point is clicked.
     */
    private void replaceSpanClick(TextView widget, int x, int y) {
        MTextView textView = (MTextView) widget;
        ArrayList<MTextView.LINE> list = textView.getContentList();
        for (int j = 0; j < list.size(); j++) {
            MTextView.LINE line = list.get(j);
            for (int k = 0; k < line.line.size(); k++) {
                Object obj = line.line.get(k);
                if (obj instanceof MTextView.SpanObject) {
                    MTextView.SpanObject spanObj = (MTextView.SpanObject) obj;
                    if (spanObj.x < x && x < spanObj.x + spanObj.width &&
                            y < spanObj.y && spanObj.y - spanObj.height < y) {
                        if (spanObj.span instanceof ReplaceSpan) {
                            Layout layout = widget.getLayout();
                            int line1 = layout.getLineForVertical(y);
                            int off = layout.getOffsetForHorizontal(line1, x);
                            replaceSpan = ((ReplaceSpan) spanObj.span);
                            Spannable buffer = (Spannable) widget.getText();
                            // Passes the span's own stored x and y, not the touch point.
                            replaceSpan.onClick(widget, replaceSpan.x, replaceSpan.y);
                        }
                    }
                }
            }
        }
    }
}
