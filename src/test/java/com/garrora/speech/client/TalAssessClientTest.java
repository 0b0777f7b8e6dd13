/*
 * Sets up TalAssessClient by initialising TaskDispatcher with the Robolectric application and
 * running the client's launch task by hand. The test then asks the client for a local engine built
 * from an empty temporary model file. It expects TalResultCode.AVAILABLE_NO through onFail, and
 * callback codes go through a blocking queue so the test can wait for an answer from another
 * thread.
 */
package com.garrora.speech.client;

import static org.junit.Assert.assertEquals;

import com.evrirex.lib.framework.launchTask.TaskDispatcher;
import com.garrora.speech.Interface.TalInitLocalCallback;
import com.garrora.speech.entity.TalLanguageType;
import com.garrora.speech.speechrecognizer.TalResultCode;
import com.garrora.speechonline.offline.TalAssessClientInitTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

// The app's start chain is not in the build yet, so a plain Application runs these tests.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TalAssessClientTest {
    /**
     * Bounded at eight codes; onSuccess puts 0, so a success would also end the wait and then be
     * compared with the expected code.
     */
    private final BlockingQueue<Integer> errors = new ArrayBlockingQueue<>(8);

    @Before
    public void setUp() {
        TaskDispatcher.init(RuntimeEnvironment.getApplication());
        // The app's launch task initializes the client.
        new TalAssessClientInitTask().run();
    }

    @Test
    public void localEngineWithoutNativeLibraryReportsUnavailable() throws Exception {
        File model = File.createTempFile("model", ".bin");
        TalAssessClient.getInstance().createLocalEngine(model.getPath(), TalLanguageType.LANG_TYPE_ZH,
                new TalInitLocalCallback() {
                    @Override
                    public void onSuccess() {
                        errors.add(0);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        errors.add(code);
                    }
                });
        // poll waits up to ten seconds and returns null if no callback came, which also fails the
        // equality.
        assertEquals(Integer.valueOf(TalResultCode.AVAILABLE_NO), errors.poll(10, TimeUnit.SECONDS));
    }
}
