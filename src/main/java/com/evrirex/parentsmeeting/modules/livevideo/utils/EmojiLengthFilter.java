package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * InputFilter that limits the text length, counting each emoji span as one character.
 */
public class EmojiLengthFilter implements InputFilter{

    private int mMaxLength=40; // default maximum length

    public EmojiLengthFilter(int maxLength) {
        mMaxLength = maxLength;
    }

    /**
     *
     * @param source   the new chars being entered
     * @param start    the start index in source
     * @param end      the end index in source
     * @param dest     the chars already existing
     * @param dstart   the start index of the replaced range in dest
     * @param dend     the end index of the replaced range in dest
     * @return the replacement, or null to accept the change
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int originalLength= EmojiHelper.getTextLength(dest);
        int addLength=EmojiHelper.getTextLength(source);
        // Length after the edit is the current length minus the replaced range plus the insertion,
        // with emoji spans counted as one.
        if (originalLength-(dend - dstart)+addLength > mMaxLength) {
            // Room left, e.g. max 40, 38 existing and nothing replaced gives 2, so the first 2
            // chars of source are kept.
            int lastLength=mMaxLength-(originalLength-(dend - dstart));
            // When the room is negative or larger than the raw source length, null is returned and
            // the whole change is accepted.
            if(lastLength<0||lastLength>source.length()){
                return null;
            }else{
                return source.subSequence(0,lastLength);
            }
        }
        return null;//null，表示接受这个改变，咱们这里长度没超过，就放过了。
    }
}
