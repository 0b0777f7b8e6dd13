/*
 * Runs SpeechUtils against a SpeechService that Robolectric creates. The first test registers the
 * service's binder by hand and expects a single error result for recognition type 11 with no
 * further setup. The second binds through ListenReadTest's helper and starts a type 12 recognition
 * twice, with a save path in a folder that does not exist. It expects an answer to each start. The
 * listener collects results, which are counted only after the main looper or waitFor has let the
 * service's answer arrive.
 */
package com.garrora.speech.utils;

import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.bindSpeechService;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.garrora.speech.service.SpeechService;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SpeechUtils binds SpeechService, hands the request over the service's ISpeechRecogInterface and
 * hears the answer back through its IRecogCallback: an offline evaluation asked for before any
 * offline model is loaded ends in error 1112.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechUtilsTest {

    @Test
    public void anOfflineEvaluationWithoutAModelComesBackAsError1112() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SpeechService.class).setAction("START_SPEECH_RECOG_SERVICE");
        // onBind is called directly on the created service, so the binder registered below is the
        // one the service itself hands out.
        IBinder binder = Robolectric.setupService(SpeechService.class).onBind(intent);
        // Robolectric answers a bindService for an intent equal to this one with that binder and
        // component, so no real service lookup is needed.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, SpeechService.class), binder);

        final List<ResultEntity> results = new ArrayList<>();
        SpeechParamEntity param = new SpeechParamEntity();
        param.setRecogType(11);
        SpeechUtils.getInstance(app).startRecog(param, new EvaluatorListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onResult(ResultEntity result) {
                results.add(result);
            }

            @Override
            public void onVolumeUpdate(int volume) {
            }
        });
        // Runs the connection and the answer posted to the main looper; the results list is empty
        // until this has run.
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertEquals(-100, results.get(0).getStatus());
        assertEquals(1112, results.get(0).getErrorNo());
    }

    /** An online evaluation whose recording file cannot be opened ends in error 1107, and so does the next start. */
    @Test
    public void anOnlineEvaluationThatFailedToStartStartsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        bindSpeechService(SpeechService.class);
        final List<ResultEntity> results = new ArrayList<>();
        SpeechParamEntity param = new SpeechParamEntity();
        param.setRecogType(12);
        param.setStrEvaluator("I like pandas.");
        // The missing folder under the cache directory is never created by the test.
        param.setLocalSavePath(new File(app.getCacheDir(), "missing/answer.mp3").getPath());
        // Two rounds on the one SpeechUtils instance: the second start must still be answered
        // after the first ended in an error.
        for (int i = 1; i <= 2; i++) {
            SpeechUtils.getInstance(app).startRecog(param, new EvaluatorListener() {
                @Override
                public void onBeginOfSpeech() {
                }

                @Override
                public void onResult(ResultEntity result) {
                    results.add(result);
                }

                @Override
                public void onVolumeUpdate(int volume) {
                }
            });
            // A final copy of i for the lambda: round one waits for one result, round two for two.
            final int started = i;
            waitFor(() -> results.size() >= started);
        }

        assertEquals(2, results.size());
        // Only the second answer's error number is checked; the first is only counted.
        assertEquals(1107, results.get(1).getErrorNo());
    }
}
