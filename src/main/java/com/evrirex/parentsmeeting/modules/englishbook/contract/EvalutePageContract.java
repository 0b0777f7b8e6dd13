/*
 * Declares the two sides of a single follow-read page: the page hands its text to the presenter to
 * be scored, and the presenter reports the start, score, error, refusal and end through View. Word
 * colouring comes in a separate callback with the raw ResultEntityDelegate.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechManagerDelegate;

/**
 * One follow-read page: its text read to the speech evaluation and the score.
 */
public class EvalutePageContract {
    public interface View {
        void speechBegin();

        void speechSuccess(int totalScore);

        void speechError();

        void speechRefuse();

        void speechEnd();

        void showToast(String msg);

        void showScore(int score);

        void wordChangeColor(int totalScore, ResultEntityDelegate resultEntityDelegate);
    }

    public interface Presenter {
        /**
         * The caller owns the SpeechManagerDelegate and passes it to both evalute and stopEvalute.
         */
        void evalute(SpeechManagerDelegate speechManagerDelegate, EnglishBookListEntity bookEntity, String text, int i);

        void stopEvalute(SpeechManagerDelegate speechManagerDelegate);

        String getEvaText();

        String getFinalAudioPath();
    }
}
