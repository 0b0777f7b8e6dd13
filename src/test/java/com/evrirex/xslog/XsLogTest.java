/*
 * Checks the log writer end to end under Robolectric. XsLog is set up under a temporary folder
 * with a queue of two entries and a limit of one file. An entry must reach a file named after
 * today's date only once the queue is full, and an older dated file must be gone after that flush.
 * The send call must then hand today's file to the runnable. XsLog keeps static state, so the test
 * empties its queue before writing.
 */
package com.evrirex.xslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XsLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesGoToTheDayFileOnFlushAndAreSent() throws Exception {
        File logDir = new File(folder.getRoot(), "uploadlog");
        XsLog.init(new XsLogConfig.Builder().setCachePath(folder.getRoot() + "/cache").setPath(logDir.getPath())
                .setMaxQueue(2).setMaxFile(1).build());
        // Writes of earlier tests in this JVM leave a count behind: start from an empty queue.
        XsLog.f();
        // Made before any write so that, with at most one file allowed, the flush has an older day
        // file besides today's, which the test expects removed.
        File old = new File(logDir, "2020-01-01");
        assertTrue(old.createNewFile());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File dayFile = new File(logDir, today);

        XsLog.w("first", 1);
        // One entry is still held in the queue of two, so nothing has reached the disk yet.
        assertFalse(dayFile.exists());
        // The second entry fills the queue of two and is flushed with the first.
        XsLog.w("second", 2);

        List<String> lines = Files.readAllLines(dayFile.toPath());
        assertEquals("first", new JSONObject(lines.get(0)).getString("c"));
        assertEquals(2, new JSONObject(lines.get(1)).getInt("t"));
        assertFalse(old.exists());

        CountDownLatch sent = new CountDownLatch(1);
        File[] sentFile = new File[1];
        // The list also names a day that has no file; the latch waits for a single call, and the
        // test checks that call carried today's file.
        XsLog.s(new String[]{today, "2019-01-01"}, new SendLogRunnable() {
            @Override
            public void sendLog(File logFile) {
                sentFile[0] = logFile;
                sent.countDown();
            }
        });
        // The latch is needed because sendLog may run on another thread; the one-element array
        // carries the file out of the anonymous class.
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        assertEquals(dayFile, sentFile[0]);
    }
}
