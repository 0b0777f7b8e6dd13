/*
 * Routes taps on an MTextView to its spans. On ACTION_DOWN it scans the view's laid-out content
 * for a ReplaceSpan under the finger and clicks it at once. On ACTION_UP, if the finger stayed
 * within 10 pixels, it scans again and either clicks an image span or reports a plain-text tap to
 * the listener. Both scans walk MTextView's lines of SpanObjects and test the point against each
 * object's box, whose y marks the bottom edge. Static fields keep the last clicked spans, and
 * getInstance clears them.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.span.MyImageSpan;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.span.ReplaceSpan;

import java.util.ArrayList;

public class ClickableMovementMethod extends LinkMovementMethod {
	private static ClickableMovementMethod sInstance;
	private static ReplaceSpan replaceSpan;
	private static MyImageSpan playingSpan;
	static MTextView.SpanObject spanObject;
	/**
	 * Time of the last accepted ACTION_UP tap, used for the 500 ms debounce in getTextVIew.
	 */
	private long lastClickTime = 0;
	/**
	 * lastX and lastY hold the ACTION_DOWN point, which is compared with the ACTION_UP point to
	 * tell a tap from a drag.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private ClickableMovementMethod.OnNormalTxtAreaListener mListener;

	/**
	 * Every call builds a new instance, replaces the shared static one and clears the static span
	 * fields, so only the most recent listener is kept on sInstance.
	 */
	public static ClickableMovementMethod getInstance(OnNormalTxtAreaListener listener) {
		sInstance = new ClickableMovementMethod();
		sInstance.mListener = listener;
		playingSpan = null;
		spanObject = null;
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

		int action = event.getAction();

		// ReplaceSpans react on the down event, before any tap-versus-drag check.
		if (action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			this.lastX = x;
			this.lastY = y;
			this.replaceSpanClick(widget,x,y);

		} else if (action == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Both axes must move less than 10 px: down at (100,200) and up at (108,195) counts as
			// a tap, but up at (110,200) does not, because 10 is not below 10.
			if (Math.abs(this.lastX - x) < 10 && Math.abs(this.lastY - y) < 10) {

				// The span scan receives raw view coordinates, before the padding and scroll
				// adjustment below, so SpanObject boxes are compared in view space.
				this.getTextVIew(widget,x,y);

				// Padding is removed and scroll added so the line and offset lookup works in the
				// text layout's coordinates.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, (float) x);

				ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
				// A ClickableSpan at the tapped offset makes the method consume the event without
				// invoking the span. Otherwise the selection is cleared.
				if (links.length != 0) {
					return true;
				}
				Selection.removeSelection(buffer);


			}
		}

		// Every other action, and any tap that hits no ClickableSpan, is reported as not handled.
		return false;
	}

	private void getTextVIew(TextView widget, int x, int y) {
		MTextView textView = (MTextView) widget;
		ArrayList<MTextView.LINE> lines = textView.getContentList();
		long clickTime = System.currentTimeMillis();
		// A tap within 500 ms of the last accepted one is dropped and does not move lastClickTime.
		// For example, taps at 1000, 1300 and 1600 ms: the 1300 tap is ignored, and the 1600 tap
		// is accepted because 1600 - 1000 = 600.
		if (clickTime - lastClickTime < 500) {
			return;
		}
		lastClickTime = clickTime;
		boolean missed = false;
		for (int i = 0; i < lines.size(); i++) {
			MTextView.LINE newLine = lines.get(i);
			for (int j = 0; j < newLine.line.size(); j++) {

				Object obj = newLine.line.get(j);
				if (obj instanceof MTextView.SpanObject) {
					MTextView.SpanObject spanObject = (MTextView.SpanObject) obj;
					// The box is exclusive on every side. For x=20, width=40, y=100, height=30,
					// point (30,90) hits, while (30,100) misses because y must stay below the
					// bottom edge.
					if (spanObject.x < x && x < spanObject.x + spanObject.width && y < spanObject.y && (spanObject.y - spanObject.height) < y) {
						if (spanObject.span instanceof MyImageSpan) {
							// The first image span hit is stored and clicked with the argument 2.
							// The return then skips the normal-text callback.
							playingSpan = (MyImageSpan) spanObject.span;
							playingSpan.onClick(widget, 2);

							return;
						}
						// A ReplaceSpan hit also ends the scan, so the normal-text callback is
						// suppressed for it as well.
						if (spanObject.span instanceof ReplaceSpan) {

							Layout layout = widget.getLayout();
							int line = layout.getLineForVertical(y);
							int off = layout.getOffsetForHorizontal(line, (float) x);

							replaceSpan = (ReplaceSpan) spanObject.span;
							Spannable buffer = (Spannable) widget.getText();
							// ReplaceSpan clicks are handled on the down event.
							return;
						}


					} else {
						// A SpanObject missed the tap. The normal-text callback runs after the scan
						// only if no span was hit.
						missed = true;

					}
				}

			}
		}
		// If the content holds no SpanObject at all, missed stays false and no plain-text callback
		// fires, even on ordinary text.
		if (missed && mListener != null) {
			mListener.onNormalClick(x, y);
		}

	}

	/**
	 * Unlike the ACTION_UP scan, this one does not stop at the first hit. Every ReplaceSpan whose
	 * box holds the point is clicked with the span's own x and y rather than the touch point, and
	 * the static replaceSpan ends up as the last one hit.
	 */
	private void replaceSpanClick(TextView widget, int x, int y) {
		MTextView textView = (MTextView) widget;
		ArrayList<MTextView.LINE> lines = textView.getContentList();

		for (int i = 0; i < lines.size(); i++) {
			MTextView.LINE newLine = lines.get(i);
			for (int j = 0; j < newLine.line.size(); j++) {

				Object obj = newLine.line.get(j);
				if (obj instanceof MTextView.SpanObject) {
					MTextView.SpanObject spanObject = (MTextView.SpanObject) obj;
					if (spanObject.x < x && x < spanObject.x + spanObject.width && y < spanObject.y && (spanObject.y - spanObject.height) < y) {
						if (spanObject.span instanceof ReplaceSpan) {

							Layout layout = widget.getLayout();
							int line = layout.getLineForVertical(y);
							int off = layout.getOffsetForHorizontal(line, (float) x);

							replaceSpan = (ReplaceSpan) spanObject.span;
							Spannable buffer = (Spannable) widget.getText();
							replaceSpan.onClick(widget, replaceSpan.x, replaceSpan.y);
						}


					}
				}

			}
		}
	}

	/**
	 * 处理普通文字的监听器
	 */
	public interface OnNormalTxtAreaListener {
		/**
		 * Receives the raw view coordinates of the tap.
		 */
		void onNormalClick(int x, int y);
	}
}
