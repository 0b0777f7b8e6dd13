/*
 * Declares the two sides of the follow-read pager page: the page calls Presenter to play audio,
 * upload each scored page and go to the result page, and the presenter reports back through View.
 * Playback callbacks carry the local file path of the audio they concern. The book-wide calls
 * (checkAllEvaluted, getUnreadCount, goResultPage) are keyed by bookId. The caller passes in the
 * Context, and for upload and goResultPage also the MediaPlayer and Bundle.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;

/**
 * The follow-read pages of a book: the page audio and the student's recording, the upload of each
 * scored page and the book's submit.
 */
public class EvaluteFragmentContract {
    public interface View {
        void showToast(String content);

        /**
         * Gives the view the length of the audio being played, which onPlayProgress positions are
         * measured against.
         */
        void getMaxDuration(int duration);

        void onPlayProgress(int current);

        void onPlayCompleted(String localFilePath);

        void onPlayPause(String localFilePath);

        void onPlayStop(String localFilePath);

        void onPlayError();

        void onPlaying(String localFilePath);

        void icSpeechEvaluationSuccess();

        void icSpeechEvaluationFailure(String msg);
    }

    public interface Presenter {
        void playAudio(Context context, int type, String audioPath);

        void stop(Context context);

        void release(Context context);

        void upload(Context context, MediaPlayer mediaPlayer, Bundle bundle, String bookId, int index);

        boolean checkAllEvaluted(String bookId);

        int getUnreadCount(String bookId);

        /**
         * totalCount is passed in by the caller instead of being counted here.
         */
        void goResultPage(Context context, MediaPlayer mediaPlayer, Bundle bundle, String bookId, int totalCount);

        void initPagerData(EnglishBookListEntity entity);

        void parseResource(EnglishBookListEntity entity);

        void destroy();
    }
}
