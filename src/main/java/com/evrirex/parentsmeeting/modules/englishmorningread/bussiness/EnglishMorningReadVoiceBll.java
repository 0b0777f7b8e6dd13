/*
 * Stores a context, a current item index and a total given at construction, all final, so another
 * index needs a new instance.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.bussiness;

import android.content.Context;

/**
 * 跟读录音的播放与测评；成绩页只用它回放各题的录音
 */
public class EnglishMorningReadVoiceBll {
    private final Context mContext;
    private final int mCurrentIndex;
    private final int mTotal;

    public EnglishMorningReadVoiceBll(Context context, int currentIndex, int total) {
        mContext = context;
        mCurrentIndex = currentIndex;
        mTotal = total;
    }
}
