/*
 * A click span that, when tapped, works out where its own text sits on screen and hands that
 * position with its note string to a listener. onClick reads the span's start and end offsets from
 * the TextView's SpannableString and turns them into layout coordinates through the TextView's
 * Layout. It then shifts them by the view's screen location, compound padding and scroll. The
 * listener is set with setListener and the note with setStrNote before clicks arrive.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.widget;

import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChineseReciteSpan extends ClickableSpan {

    private OnSpanClickListener mListener;

    private String strNote;

    public void setListener(OnSpanClickListener listener) {
        this.mListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        // The widget must be a TextView whose text is a SpannableString, otherwise the casts below
        // throw ClassCastException.
        TextView tv = (TextView) widget;
        Rect rect = new Rect();
        // 如果textview中的文字是通过spannablestring设置的，需要对spannablestring进行cast
        SpannableString spannableString = (SpannableString) tv.getText();
        Layout layout = tv.getLayout();
        // 获取span的起止位置
        int start = spannableString.getSpanStart(this);
        int end = spannableString.getSpanEnd(this);

        // x1 and x2 are layout x positions of the span's first offset and of its exclusive end
        // offset, so on one line x2 - x1 is the span width.
        double x1 = layout.getPrimaryHorizontal(start);
        double x2 = layout.getPrimaryHorizontal(end);
        int y1;
        int y2;
        int x;
        int startX;
        // 跨行的判断，单独设置其每一行的矩形的点击区域
        int line1 = layout.getLineForOffset(start);
        int line2 = layout.getLineForOffset(end);
        boolean isMoreLines = line1 != line2 ? true : false;
        if (isMoreLines == false) {
            // Layout.getLineBounds sets left to 0, so the additions to rect.left give it its full
            // value: the view's screen x, plus compound padding, minus horizontal scroll, plus the
            // character x.
            layout.getLineBounds(line1, rect);
            int[] xy = new int[] {
                    0, 0
            };
            tv.getLocationOnScreen(xy);
            // offset turns a layout y into a screen y; a view at screen y 400 with 20 px top
            // padding and no scroll puts a line top of 30 at 450.
            double offset = xy[1] - tv.getScrollY() + tv.getCompoundPaddingTop();
            rect.top += offset;
            rect.bottom += offset;
            rect.left += xy[0] + x1 + tv.getCompoundPaddingLeft() - tv.getScrollX();
            rect.right = (int) (rect.left + x2 - x1);
            // On a single line, x is the span's horizontal centre and startX equals it, while y1
            // and y2 are the line's top and bottom on screen.
            x = (rect.left + rect.right) / 2;
            y2 = rect.bottom;
            y1 = rect.top;
            startX = x;
        } else {//多行
            layout.getLineBounds(line1, rect);
            int[] xy = new int[] {
                    0, 0
            };
            tv.getLocationOnScreen(xy);
            double offset = xy[1] - tv.getScrollY() + tv.getCompoundPaddingTop();
            rect.top += offset;
            rect.bottom += offset;
            rect.left += xy[0] + x1 + tv.getCompoundPaddingLeft() - tv.getScrollX();
            // The first line's segment runs from the span start to the right edge of that line's
            // last character, which is that character's x plus its painted width; startX is the
            // segment's centre and y1 its top.
            int endOffset = layout.getLineEnd(line1);
            rect.right = (int) layout.getPrimaryHorizontal(endOffset - 1) + (int) tv.getPaint().measureText(tv.getText().charAt(endOffset - 1) + "") + xy[0] + tv.getCompoundPaddingLeft() - tv.getScrollX();
            startX = (rect.left + rect.right) / 2;
            y1 = rect.top;
            // rect is reused for the last line, which runs from the line's left edge to the span
            // end; x is its centre and y2 its bottom.
            layout.getLineBounds(line2, rect);
            rect.top += offset;
            rect.bottom += offset;
            rect.left += xy[0] + tv.getCompoundPaddingLeft() - tv.getScrollX();
            rect.right = (int) (xy[0] + x2 + tv.getCompoundPaddingLeft() - tv.getScrollX());
            x = (rect.left + rect.right) / 2;
            y2 = rect.bottom;
        }
        if (mListener != null) {
            // Arguments go in as note, x (centre of the last or only line), y1, startX (centre of
            // the first line), y2, filling the interface's x1, y1, x2, y2 slots in that order.
            mListener.onSpanClick(strNote, x, y1, startX, y2);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    /**
     * Left empty, so ClickableSpan's default link colour and underline are never applied to the
     * spanned text.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
    }

    public interface OnSpanClickListener{
        void onSpanClick(String note, int x1, int y1, int x2, int y2);
    }

    public String getStrNote() {
        return strNote;
    }

    public void setStrNote(String strNote) {
        this.strNote = strNote;
    }
}
