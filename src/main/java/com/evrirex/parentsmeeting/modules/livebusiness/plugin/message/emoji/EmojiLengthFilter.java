/*
 * Caps input at a maximum length measured by EmojiHelper.getTextLength, so an image span counts as
 * one character. When an insertion would pass the cap, the inserted text is cut to fit without
 * splitting a span.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

public class EmojiLengthFilter implements InputFilter {

    private int mMaxLength = 40;

    public EmojiLengthFilter(int maxLength) {
        this.mMaxLength = maxLength;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend)
    {
        // Length of the existing text that survives the edit, which is the whole destination minus
        // the replaced range dstart..dend.
        int keep = EmojiHelper.getTextLength(dest) - EmojiHelper.getTextLength(dest.subSequence(dstart, dend));
        int sourceLength = EmojiHelper.getTextLength(source);
        if(sourceLength + keep <= mMaxLength){
            return null;
        }else{
            // Remaining room. For example, max 10 with keep 8 leaves 2, so the longest prefix of
            // source measuring at most 2 is kept.
            keep = mMaxLength - keep;
            if (keep >= 0) {
                return source.subSequence(start, indexForLength(source, start, end, keep));
            }else{
                return null;
            }
        }
    }

    /**
     * Returns the furthest end index whose prefix fits count. It skips positions strictly inside a
     * ReplacementSpan, so each span is kept or dropped whole.
     */
    private int indexForLength(CharSequence source, int start, int end, int count) {
        int index = start;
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
