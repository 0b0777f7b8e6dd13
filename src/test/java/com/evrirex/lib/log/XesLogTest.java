/*
 * Checks that lines written through XesLog and through a LoggerFactory logger end up as text in
 * the single file under XesLog.getLogFilePath(), and that with no app context the path is empty
 * and the logging calls still return. The first test polls the log directory instead of reading it
 * at once, because the calls do not wait for the write to finish.
 */
package com.evrirex.lib.log;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.log.logger.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The app's log lines reach the log file that the log upload zips (XesLog.getLogFilePath).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XesLogTest {

    @Test
    public void linesAndLoggerErrorsAreWrittenToTheLogFile() throws Exception {
        ContextManager.initContext(RuntimeEnvironment.getApplication());
        XesLog.dt("SignalH5Resource", "InterceptRequest:", "https://example.test/a.js");
        LoggerFactory.getLogger("NbCacheManager").e("unzip failed", new IllegalStateException("broken zip"));
        File dir = new File(XesLog.getLogFilePath());
        String text = "";
        // The deadline is thirty seconds, and the loop stops as soon as the exception message
        // appears. A write that never lands leaves the asserts below failing, with the file's last
        // text as their message.
        long end = System.currentTimeMillis() + 30000;
        while (!text.contains("broken zip") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            File[] files = dir.listFiles();
            // The loop reads only when the directory holds exactly one file. listFiles gives null
            // while the directory does not exist yet.
            if (files != null && files.length == 1) {
                text = XesFileUtils.readFile2String(files[0], "UTF-8");
            }
        }
        assertNotNull(text);
        assertTrue(text, text.contains("D/SignalH5Resource: InterceptRequest: https://example.test/a.js"));
        assertTrue(text, text.contains("E/NbCacheManager:"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: broken zip"));
    }

    @Test
    public void beforeTheAppContextIsSetNothingIsWritten() {
        // With a null context getLogFilePath returns an empty string. The two logging calls after
        // it only have to return without throwing, since nothing is asserted about them.
        ContextManager.initContext(null);
        assertTrue(XesLog.getLogFilePath().isEmpty());
        XesLog.e("early line");
        new Logger("early").e("still logcat only");
    }
}
