/*
 * Tests SpeechOffline on the shared TalAssessClient. A full start before any licence check must
 * answer with one error result before start returns. Two further tests call convertJson directly,
 * which turns a JSON partial result into a ResultOnlineEntity. The second test relies on state
 * that SpeechOffline keeps between convertJson calls and that a new start must reset.
 */
package com.garrora.speechonline.offline;

import static org.junit.Assert.assertEquals;

import com.evrirex.lib.framework.launchTask.TaskDispatcher;
import com.garrora.speech.client.TalAssessClient;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The app's start chain is not in the build yet, so a plain Application runs these tests.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeechOfflineTest {

    @Test
    public void unauthorizedAssessmentEndsWithAnErrorResult() throws Exception {
        TaskDispatcher.init(RuntimeEnvironment.getApplication());
        new TalAssessClientInitTask().run();
        final List<ResultOnlineEntity> results = new ArrayList<>();
        SpeechOffline speech = new SpeechOffline(TalAssessClient.getInstance());
        // Parameters are string pairs set before start; assess_ref holds JSON text.
        speech.setParameter("is_need_record", "0");
        speech.setParameter("assess_ref", "{\"text\":\"good morning\"}");
        speech.start(new EvaluatorOnlineListener() {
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
        // No licence has been verified, so the client refuses to assess.
        assertEquals(1, results.size());
        // The results are counted right after start returns, so the error must be delivered on the
        // calling thread.
        assertEquals(-100, results.get(0).getStatus());
        assertEquals(1111, results.get(0).getErrorNo());
    }

    @Test
    public void aNewSessionDoesNotReuseTheLastSessionsBestScore() throws Exception {
        SpeechOffline speech = new SpeechOffline(TalAssessClient.getInstance());
        Map<String, String> params = new HashMap<>();
        params.put("business_type", "VoiceEvaluation");
        // 0.05 seconds is shorter than the 100 ms sleep below, so a timer left from the first
        // session's partial would have run out before the second session's partial arrives.
        params.put("early_return_sec", "0.05");
        speech.convertJson(params, partialWithScore(90), false);
        Thread.sleep(100);
        // start gets no listener; the test reads convertJson's return value instead.
        speech.start(null);
        // The new session's first high partial starts its own timer and is not stopped as final.
        assertEquals(1, speech.convertJson(params, partialWithScore(85), false).getStatus());
    }

    @Test
    public void aPartialWithoutADataObjectIsAnErrorResult() {
        SpeechOffline speech = new SpeechOffline(TalAssessClient.getInstance());
        ResultOnlineEntity entity =
                speech.convertJson(new HashMap<String, String>(), "{\"code\":4001}", false);
        assertEquals(-100, entity.getStatus());
    }

    /**
     * Builds the smallest partial the tests feed in; a score of 90 gives
     * {"data":{"core_type":"en.snt.score","total_score":90}}.
     */
    private static String partialWithScore(int score) {
        return "{\"data\":{\"core_type\":\"en.snt.score\",\"total_score\":" + score + "}}";
    }
}
