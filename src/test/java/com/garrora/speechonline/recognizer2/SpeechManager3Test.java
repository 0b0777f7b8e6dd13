package com.garrora.speechonline.recognizer2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.garrora.speechonline.service.SpeechService;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    public void aRecognitionAfterTheServiceWentAwayEndsWithAnErrorResult() {
        Application app = RuntimeEnvironment.getApplication();
        Intent speech = new Intent(app, SpeechService.class).setAction("START_SPEECH_RECOG_SERVICE");
        ComponentName component = new ComponentName(app, SpeechService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(speech, component,
                Robolectric.buildService(SpeechService.class).create().get().onBind(speech));
        SpeechManager3 manager = SpeechManager3.getInstance(app);
        manager.initSpeech(1, "VoiceEvaluation", true, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        // the service's process ends
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(component);
        }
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
        manager.release();
        assertEquals(1, results.size());
        assertEquals(-100, results.get(0).getStatus());
    }
}
