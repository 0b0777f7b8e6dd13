/*
 * Checks that SpeechManager3 answers a recognition started before its service connection arrives
 * with exactly one error result. The result must be delivered during startRecog, since the test
 * never runs the main looper before counting.
 */
package com.garrora.speechonline.recognizer2;

import static org.junit.Assert.assertEquals;

import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The new evaluation engine's binding to SpeechService.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechManager3Test {

    @Test
    public void aRecognitionBeforeTheServiceConnectsEndsWithAnErrorResult() {
        // The instance from getInstance is shared across tests, so it is released both before and
        // after use.
        SpeechManager3 manager = SpeechManager3.getInstance(RuntimeEnvironment.getApplication());
        // drops the connection an earlier test may have left
        manager.release();
        // the bind's connection arrives on the main looper, which has not run yet
        manager.initSpeech(1, "VoiceEvaluation", true, false, null);
        final List<ResultOnlineEntity> results = new ArrayList<>();
        manager.startRecog(new SpeechOnlineParamEntity(), new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onResult(ResultOnlineEntity result) {
                results.add(result);
            }

            @Override
            public void onVolumeUpdate(int volume) {
            }
        });
        // Released before the asserts, so the connection is dropped even when an assertion fails.
        manager.release();
        assertEquals(1, results.size());
        assertEquals(-100, results.get(0).getStatus());
    }
}
