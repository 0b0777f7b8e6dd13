/*
 * Records into a temporary file with SpeechHttpRecognitionUtil for about 200 ms, stops, then asks
 * for recognition against the server ServerRule runs for the class. The record listener must
 * report completion before the recognition listener reports an empty result. Both listeners append
 * to one event list, and the test turns the main looper until two events arrive or 30 seconds
 * pass.
 */
package com.garrora.speechonline.language;

import static org.junit.Assert.assertEquals;

import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ServerRule;

/**
 * A recording goes through the encode thread to the signed request on the stand-in server, which
 * has no speech recognizer: the refused answer reaches the listener as an empty result.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechHttpRecognitionUtilTest {
    /**
     * As a ClassRule the server starts once before the class's tests and stops after them.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRecordingIsSentForRecognitionAndARefusalGivesAnEmptyResult() throws Exception {
        final List<String> events = new ArrayList<>();
        SpeechOnlineParamEntity param = new SpeechOnlineParamEntity();
        // The file exists, empty, before recording starts; its path is the recording's save path.
        param.setLocalSavePath(folder.newFile("voice.mp3").getPath());
        param.setRecordTime(10);
        SpeechHttpRecognitionUtil util = new SpeechHttpRecognitionUtil();
        util.startRecord(param, new SpeechRecordListener() {
            @Override
            public void onError(ResultOnlineEntity resultOnlineEntity) {
                events.add("error");
            }

            @Override
            public void recordTime(int second) {
            }

            @Override
            public void recordComplete() {
                events.add("recordComplete");
            }

            @Override
            public void onVolumeUpdate(int volume) {
            }
        });
        Thread.sleep(200);
        // The recording is stopped before startRecognizer is called on the same util.
        util.stop();
        util.startRecognizer(new SpeechHttpRecognitionListener() {
            @Override
            public void onRecognitionResult(ResultOnlineRecogEntity entity) {
                events.add("result '" + entity.getResult() + "'");
            }
        });
        long end = System.currentTimeMillis() + 30000;
        // Alternates a 50 ms sleep with up to 100 ms of main-looper work, since listener calls may
        // be posted there from worker threads.
        while (events.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The exact string fixes both the order of the two events and the absence of any error
        // event.
        assertEquals("[recordComplete, result '']", events.toString());
    }
}
