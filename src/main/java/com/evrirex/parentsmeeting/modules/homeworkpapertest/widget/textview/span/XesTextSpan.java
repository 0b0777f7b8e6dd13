/*
 * Builds the text of an MTextView from a question's list of text, image and blank parts, and keeps
 * the geometry helpers for its fill-in blanks. Plain text is appended as is. Each image or voice
 * part and each blank takes one placeholder character that carries its span. When a pager is
 * given, every blank is also added to the pager's mSpans, and its index in that list is the id
 * that mOldSpan and setSpanChecked use. drawSpanRect and setEtXY then place an EditText over a
 * blank chosen by that id.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span;

import android.content.Context;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.fillblank.ReplaceSpan;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.NewFillQuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;

import java.util.List;

/**
 * 把题目的图文段落拼成 MTextView 的文字：文字原样，图片与语音为 XUrlImageSpan 的 span，
 * 填空的空（type 2）为 ReplaceSpan，可编辑时点击交给填空题页
 */
public class XesTextSpan {

    /**
     * Created on the first getInstance call and then shared, so fillBlankEditable and mOldSpan are
     * one value for every caller.
     */
    private static XesTextSpan mInstance;

    /**
     * 上一个被点击的空
     */
    public int mOldSpan = -1;
    /**
     * Read only when a blank span is created, so changing it affects blanks built later, not ones
     * already on screen.
     */
    private boolean fillBlankEditable = true;

    public static XesTextSpan getInstance() {
        if (mInstance == null) {
            mInstance = new XesTextSpan();
        }
        return mInstance;
    }

    public void setFillBlankEditable(boolean editable) {
        fillBlankEditable = editable;
    }

    /**
     * Builds the text with no pager: blanks are drawn but get index 0, are not recorded anywhere
     * and get no click target.
     */
    public void getSpan(Context context, List<MutuallyTextEntity> textList, MTextView textView) {
        getSpan(context, textList, textView, null);
    }

    /**
     * Replaces the whole text of textView on each call; a null textList gives empty text. The
     * pager's mSpans is only appended to, so the caller must clear it before rebuilding the same
     * question, or the indexes keep growing.
     */
    public void getSpan(Context context, List<MutuallyTextEntity> textList, MTextView textView, NewFillQuestionPager pager) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (textList != null) {
            for (MutuallyTextEntity entity : textList) {
                // Offset where this part starts; each span covers exactly one character from here.
                int start = builder.length();
                switch (entity.getType()) {
                    case 2:
                        // The index is the list size before the add below, so it equals the span's
                        // position in pager.mSpans. For example, with two blanks already stored,
                        // the new one gets 2. The pager is passed as the click target only when
                        // editing is allowed.
                        ReplaceSpan replaceSpan = new ReplaceSpan(pager == null ? 0 : pager.mSpans.size(),
                                pager != null && fillBlankEditable ? pager : null);
                        if (pager != null) {
                            pager.mSpans.add(replaceSpan);
                        }
                        // One object-replacement character stands for the blank, and the span
                        // draws in its place.
                        builder.append("\uFFFC");
                        // The span is exclusive at both ends, so text appended next is not
                        // absorbed into it.
                        builder.setSpan(replaceSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case 9:
                    case 10:
                        // The start offset is passed too, so the image span knows which character
                        // it occupies.
                        XUrlImageSpan urlImageSpan = new XUrlImageSpan(context, entity, textView, start);
                        builder.append("\uFFFC");
                        builder.setSpan(urlImageSpan.getImageSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        // Text parts with null text add nothing and leave no placeholder.
                        if (entity.getText() != null) {
                            builder.append(entity.getText());
                        }
                        break;
                }
            }
        }
        // The view is given the finished builder, then asked to measure again and redraw, since
        // spans can change line heights.
        textView.setMText(builder);
        textView.requestLayout();
        textView.invalidate();
    }

    /**
     * 空在 TextView 里的区域
     */
    public RectF drawSpanRect(ReplaceSpan span, TextView textView) {
        // Span coordinates are relative to the text area, so the padding turns them into view
        // coordinates; y is taken as the blank's baseline bottom.
        float left = span.x + textView.getPaddingLeft();
        float bottom = span.y + textView.getPaddingTop();
        // For example, x=40, y=100, padding 10 left and 8 top, lineHeight 30 and lineWidth 120
        // give RectF(50, 78, 170, 108).
        return new RectF(left, bottom - span.lineHeight, left + span.lineWidth, bottom);
    }

    /**
     * 把输入框移到空上（输入框与 MTextView 同在一个 RelativeLayout）
     */
    public void setEtXY(RectF rectF, EditText editText, MTextView textView) {
        // The cast throws unless the EditText sits in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        // Adds the text view's position in the shared parent, so rectF must be in the text view's
        // own coordinates, as drawSpanRect returns them.
        params.leftMargin = (int) (textView.getLeft() + rectF.left);
        params.topMargin = (int) (textView.getTop() + rectF.top);
        // Only the width and position follow the blank; the EditText keeps its own height.
        params.width = (int) rectF.width();
        editText.setLayoutParams(params);
        editText.requestFocus();
    }

    /**
     * 之前被点击的空重新显示它的文字
     */
    public void setSpanChecked(int oldSpan, NewFillQuestionPager pager, TextView textView) {
        // An index of -1 (nothing clicked yet) or one past the list end is ignored; the view is
        // still redrawn.
        if (oldSpan >= 0 && oldSpan < pager.mSpans.size()) {
            pager.mSpans.get(oldSpan).setBitmapVisible(true);
        }
        textView.invalidate();
    }
}
