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
import java.util.List;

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
        assertEquals(-100, results.get(0).getStatus());
        assertEquals(1111, results.get(0).getErrorNo());
    }
}
