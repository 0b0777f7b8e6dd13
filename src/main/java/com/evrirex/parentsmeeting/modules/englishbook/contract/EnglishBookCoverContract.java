package com.evrirex.parentsmeeting.modules.englishbook.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.englishbook.imp.ViewVisible;

/**
 * The cover page: its audio is played once, then the reading page opens.
 */
public class EnglishBookCoverContract {
    public interface View extends ViewVisible {
        void onPlayCompleted(String playUrl);
    }

    public interface Presenter {
        void play(Context context, String url);

        void pause(Context context);

        void resume(Context context);
    }
}
