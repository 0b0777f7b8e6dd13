/*
 * Replaces text that runs past maxLines with a shortened copy made of the kept start of the text,
 * a custom ellipsis and a tail taken from the original. setText records the caller's text as the
 * original, except when the view sets its own shortened text, so each measure pass lays out the
 * full original again at the current width. onMeasure swaps in the shortened text only when it
 * differs from what is shown, then measures again so the height fits the new text.
 */
package com.evrirex.common.widget.textView;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 超过 maxLines 时，在最后一行末尾换上自定义的省略文字（可带样式，如"...全文"），
 * 省略文字后保留原文末尾 ellipsizeIndex 个字符。原文的样式（如话题的点击）保留。
 */
public class EllipsizeTextView extends AppCompatTextView {
    private CharSequence mEllipsizeText = "...";
    /**
     * Number of trailing characters of the original kept after the ellipsis; with the default 0 no
     * tail is kept.
     */
    private int mEllipsizeIndex;
    /**
     * Full caller text, with null stored as empty; it is the only input to ellipsize, never the
     * shortened text.
     */
    private CharSequence mOriginText;
    /**
     * True only while onMeasure sets the shortened text, so setText leaves mOriginText holding the
     * caller's full text.
     */
    private boolean mInnerSet;

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The new values are used from the next measure pass on.
     */
    public void setEllipsizeText(CharSequence ellipsizeText, int ellipsizeIndex) {
        mEllipsizeText = ellipsizeText;
        mEllipsizeIndex = ellipsizeIndex;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mInnerSet) {
            mOriginText = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxLines = getMaxLines();
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Nothing to do when no line limit is set (MAX_VALUE or not positive) or the content width
        // is not known yet.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE || width <= 0) {
            return;
        }
        CharSequence shown = ellipsize(width, maxLines);
        // Compared as plain strings, so a later pass that produces the same shortened text sets
        // nothing.
        if (!shown.toString().equals(getText().toString())) {
            mInnerSet = true;
            setText(shown);
            mInnerSet = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private CharSequence ellipsize(int width, int maxLines) {
        Layout layout = StaticLayout.Builder.obtain(mOriginText, 0, mOriginText.length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        // The whole original fits, so it is shown unchanged.
        if (layout.getLineCount() <= maxLines) {
            return mOriginText;
        }
        int length = mOriginText.length();
        // For example, a length of 50 with mEllipsizeIndex 2 keeps characters 48 and 49; max(0, …)
        // keeps an index longer than the text from going negative.
        CharSequence tail = mOriginText.subSequence(Math.max(0, length - mEllipsizeIndex), length);
        int start = layout.getLineStart(maxLines - 1);
        String line = mOriginText.subSequence(start, layout.getLineEnd(maxLines - 1)).toString();
        // The last allowed line is cut at its first newline, so the ellipsis follows that line's
        // visible text.
        int newLine = line.indexOf('\n');
        if (newLine >= 0) {
            line = line.substring(0, newLine);
        }
        // Pixels left on the last line for its start, for example a width of 600 minus an ellipsis
        // of 40 and a tail of 30 leaves 530.
        float available = width - getPaint().measureText(mEllipsizeText.toString()) - getPaint().measureText(tail.toString());
        int count = available <= 0 ? 0 : getPaint().breakText(line, true, available, null);
        // Building from a subSequence of the original carries its spans into the kept start,
        // followed by the ellipsis and the tail.
        return new SpannableStringBuilder(mOriginText.subSequence(0, start + count)).append(mEllipsizeText).append(tail);
    }
}
