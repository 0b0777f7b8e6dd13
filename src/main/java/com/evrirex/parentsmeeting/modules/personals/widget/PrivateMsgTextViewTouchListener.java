/*
 * Routes touches on a message TextView through a GestureDetector: a single tap on a ClickableSpan
 * runs that span, any other tap goes to the click listener, and a long press goes to the
 * long-click listener. The detector is built on the first touch and reused, and its callbacks act
 * on the view passed on that first touch. Since onTouch returns the detector's result, consumed
 * events don't reach the TextView's own touch handling.
 */
package com.evrirex.parentsmeeting.modules.personals.widget;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 私信文本的触摸：点在链接上打开链接，点在别处交给点击回调，长按交给长按回调（两者都可为空）
 */
public class PrivateMsgTextViewTouchListener implements View.OnTouchListener {
    private final View.OnClickListener onClickListener;
    private final View.OnLongClickListener onLongClickListener;
    private GestureDetector gestureDetector;

    public PrivateMsgTextViewTouchListener(View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Created lazily because it needs a context, which only the touched view supplies here.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Casts v to TextView, so the listener must only be set on a TextView.
                    ClickableSpan link = linkAt((TextView) v, e);
                    if (link != null) {
                        link.onClick(v);
                    } else if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    // The tap counts as handled even when neither a span nor a click listener
                    // acted on it.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (onLongClickListener != null) {
                        onLongClickListener.onLongClick(v);
                    }
                }
            });
        }
        return gestureDetector.onTouchEvent(event);
    }

    private static ClickableSpan linkAt(TextView textView, MotionEvent event) {
        // Text without spans, or a view not yet laid out, has no link to hit.
        if (!(textView.getText() instanceof Spanned) || textView.getLayout() == null) {
            return null;
        }
        // Turns view coordinates into layout coordinates by removing padding and adding scroll;
        // e.g. a touch at x 50 with 10 left padding and no scroll maps to 40.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        Layout layout = textView.getLayout();
        // Finds the line under y, then the character offset nearest to x on that line.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = ((Spanned) textView.getText()).getSpans(offset, offset, ClickableSpan.class);
        // When several spans cover the offset, the first one getSpans returns wins.
        return links.length > 0 ? links[0] : null;
    }
}
