/*
 * An InputFilter that caps text length as measured by EmojiHelper.getTextLength rather than by
 * char count. filter works out what the destination would measure once dstart..dend is replaced.
 * If source fits, the edit is accepted; otherwise source is cut to its longest prefix that fits.
 * indexForLength and isInsideSpan make sure the cut never lands inside a ReplacementSpan.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;

public class EmojiLengthFilter implements InputFilter {

    /**
     * The default of 40 is always overwritten by the only constructor.
     */
    private int mMaxLength = 40;

    public EmojiLengthFilter(int maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        final int destTextLength = EmojiHelper.getTextLength(dest);
        final int sourceTextLength = EmojiHelper.getTextLength(source);
        // Length the destination keeps once the replaced range is removed. Example: dest measures
        // 8 and the replaced range measures 0, so destLength is 8.
        final int destLength = destTextLength - EmojiHelper.getTextLength(dest.subSequence(dstart, dend));
        if (destLength + sourceTextLength <= mMaxLength) {
            // Returning null tells the EditText to accept the source unchanged.
            return null;
        } else {
            // Room left for the source. With max 10 and destLength 8 this is 2, and the source is
            // cut to a prefix measuring at most 2.
            final int substringEndIndex = mMaxLength - destLength;
            if (substringEndIndex < 0 || substringEndIndex > source.length()) {
                return null;
            } else {
                return source.subSequence(start, indexForLength(source, start, end, substringEndIndex));
            }
        }
    }

    private int indexForLength(CharSequence source, int start, int end, int count) {
        int index = start;
        // Positions strictly inside a ReplacementSpan are skipped, so an emoji span is either
        // fully kept or fully dropped. If no prefix fits, start is returned and the insertion
        // becomes empty.
        for (int i = start + 1; i <= end; i++) {
            if (source instanceof Spanned && isInsideSpan((Spanned) source, i)) {
                continue;
            }
            if (EmojiHelper.getTextLength(source.subSequence(start, i)) > count) {
                break;
            }
            index = i;
        }
        return index;
    }

    private boolean isInsideSpan(Spanned text, int index) {
        for (ReplacementSpan span : text.getSpans(index, index, ReplacementSpan.class)) {
            if (text.getSpanStart(span) < index && index < text.getSpanEnd(span)) {
                return true;
            }
        }
        return false;
    }


}
