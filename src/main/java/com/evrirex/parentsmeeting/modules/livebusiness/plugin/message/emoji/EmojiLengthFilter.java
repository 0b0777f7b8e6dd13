package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiLengthFilter implements InputFilter {

    private int mMaxLength = 40;

    public EmojiLengthFilter(int maxLength) {
        this.mMaxLength = maxLength;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend)
    {
        // Length kept from dest, with emoji spans counted once. E.g. max 40, kept 38, pasting 5
        // characters keeps the first 2.
        int keep = EmojiHelper.getTextLength(dest) - (dend - dstart);
        int sourceLength = EmojiHelper.getTextLength(source);
        if(sourceLength + keep <= mMaxLength){
            // Null tells the framework to accept source unchanged.
            return null;
        }else{
            keep = mMaxLength - keep;
            if (keep >= 0 && keep <= source.length()) {
                return source.subSequence(0, keep);
            }else{
                return null;
            }
        }
    }




}
