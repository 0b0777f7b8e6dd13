/*
 * Links the player view to its presenter. The presenter plays an audio path, or stops or releases
 * it, using a context. The view is told the length in seconds, the position while playing, and
 * each change of state.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import android.content.Context;

/**
 * One listening page: its audio and the player's state.
 */
public class EvaluationFragmentContract {
    public interface View {
        void getMaxDuration(int second);

        void onPlayProgress(int currentPosition);

        void onPlayCompleted();

        void onPlayPause();

        void onPlayStop();

        void onPlayError();

        void onPlaying();

        void showToast(String message);
    }

    public interface Presenter {
        void playAudio(Context context, String audioPath);

        void stop(Context context);

        void release(Context context);
    }
}
