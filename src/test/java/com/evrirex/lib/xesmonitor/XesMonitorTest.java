/*
 * Drives XesMonitor through start and end calls keyed by a page name and a XesMonitorConfig, then
 * reads the shared log file to see which records were written. logText polls the first file in
 * XesLog's log directory until an expected substring shows up or a timeout passes. A test can
 * therefore wait for a record, or use a short timeout to confirm one is absent. Each test sets the
 * app context first so that the log path is not empty.
 */
package com.evrirex.lib.xesmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesmonitor.launch.LaunchMonitorTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The launch monitor as the app runs it: XesApplicationLike starts it for "common" with
 * addLaunch, LaunchActivity sets what happened, and its end writes one record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XesMonitorTest {

    /**
     * Uses a thirty-second wait when a record is expected. Callers checking that a record is
     * absent pass a shorter one.
     */
    private static String logText(String expected) throws InterruptedException {
        return logText(expected, 30000);
    }

    /** The log file's text once it holds {@code expected}, or after {@code millis}. */
    private static String logText(String expected, long millis) throws InterruptedException {
        String text = "";
        long end = System.currentTimeMillis() + millis;
        // Returns as soon as the text holds expected. Otherwise it returns whatever was read last,
        // which is the empty string if no file ever appeared, once the deadline passes.
        while (!text.contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            File[] files = new File(XesLog.getLogFilePath()).listFiles();
            if (files != null && files.length > 0) {
                text = XesFileUtils.readFile2String(files[0], "UTF-8");
            }
        }
        return text;
    }

    @Test
    public void theLaunchRecordIsWrittenOnceAtTheEnd() throws Exception {
        ContextManager.initContext(RuntimeEnvironment.getApplication());
        XesMonitor.startMonitor("common", new XesMonitorConfig().addLaunch());
        // Set between start and end, so the record written at the end carries hasLogin=true.
        LaunchMonitorTask.hasLogin = true;
        XesMonitor.endMonitor("common", new XesMonitorConfig().addLaunch());
        String text = logText("kind=launch");
        assertTrue(text, text.contains("kind=launch"));
        assertTrue(text, text.contains("hasLogin=true"));
        assertTrue(text, text.contains("page=common"));
        // A second end finds no running monitor and writes nothing more.
        XesMonitor.endMonitor("common", new XesMonitorConfig().addLaunch());
        Thread.sleep(100);
        String again = logText("kind=launch");
        // Counts the records by splitting. With limit -1 trailing empty pieces are kept, so text
        // holding n records gives n+1 parts: "a kind=launch b" gives 2. Equal counts mean the
        // second end added no launch record.
        assertEquals(text.split("kind=launch", -1).length, again.split("kind=launch", -1).length);
    }

    @Test
    public void endingAMonitorThatWasNotStartedLeavesTheOthersRunning() throws Exception {
        ContextManager.initContext(RuntimeEnvironment.getApplication());
        XesMonitor.startMonitor("homePage", new XesMonitorConfig().addMem());
        // Ends with a cpu config while only mem was started for homePage. The test expects no
        // homePage record from this call, and the mem monitor stays open for the end below.
        XesMonitor.endMonitor("homePage", new XesMonitorConfig().addCpu());
        Thread.sleep(100);
        // A one-second poll is enough to show that the record is absent without waiting the full
        // thirty seconds.
        assertFalse(logText("page=homePage", 1000).contains("page=homePage"));
        XesMonitor.endMonitor("homePage", new XesMonitorConfig().addMem());
        String text = logText("kind=mem");
        assertTrue(text, text.contains("kind=mem") && text.contains("memMax="));
    }
}
