/*
 * Shared movement method that turns a touch into a character offset and, on release, runs the
 * first clickable span at that offset. Touches that miss every span return false, so the text view
 * handles them as ordinary clicks.
 */
package com.evrirex.contentcommon.comment.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for comment texts: a tap on a clickable span runs it, any other touch goes to the
 * text view itself (so the row's own click still works).
 */
public class GoodLinkedMovementMethod extends LinkMovementMethod {
    /**
     * Created on the first getInstance call and then reused by every caller.
     */
    private static GoodLinkedMovementMethod sInstance;

    public static GoodLinkedMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new GoodLinkedMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll. For example, a tap at x 120 with 16px left padding and no scroll lands at
            // layout x 104.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                // Only the first span at the offset is used when spans overlap.
                if (links.length > 0) {
                    // DOWN on a span is consumed so that the release comes back here, but only UP
                    // runs the click.
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    }
                    return true;
                }
            }
        }
        // Moves, cancels, touches off a span and a missing layout all return false, and the parent
        // class handler is not called.
        return false;
    }
}
