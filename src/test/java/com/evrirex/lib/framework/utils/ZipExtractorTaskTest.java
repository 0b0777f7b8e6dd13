/*
 * Builds zip archives in a temporary folder, runs ZipExtractorTask on them, and checks the
 * unpacked files and the exception handed to its progress callback. zip() writes the archive,
 * prog() supplies the callback that stores the result and sets the end flag, and run() starts the
 * task and pumps the main looper until that flag is set. The flag and the result are fields shared
 * by every run in a test, so a second run in the same test must clear the flag first.
 */
package com.evrirex.lib.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrirex.lib.frameutils.file.XesFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Unpacking downloaded resources, as ZipUtils.zipFile does for courseware and animations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipExtractorTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Arguments alternate entry name and text. Entry names are encoded in the given charset, while
     * contents are always UTF-8 bytes. An odd count makes the last name read past the array and
     * throw.
     */
    private File zip(String charset, String... namesAndTexts) throws Exception {
        File file = folder.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file), Charset.forName(charset));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    /**
     * Returns the exception passed to onPostExecute, or null when the task ended without one. The
     * callback only runs once the main looper is idled, so the loop idles it every 20 ms for up to
     * 30 seconds and then fails if the flag is still unset.
     */
    private Exception run(ZipExtractorTask task) throws Exception {
        task.execute();
        long end = System.currentTimeMillis() + 30000;
        while (!endedFlag[0] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the extraction reports its end", endedFlag[0]);
        return lastResult;
    }

    /**
     * Set by the callback and left true after a run until a test resets it.
     */
    private final boolean[] endedFlag = {false};
    private Exception lastResult;

    /**
     * setMax and progress updates are ignored; only the end result is kept.
     */
    private ZipProg prog() {
        return new ZipProg() {
            @Override
            public void setMax(int max) {
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(Exception result) {
                lastResult = result;
                endedFlag[0] = true;
            }
        };
    }

    @Test
    public void entriesAreUnpackedWithTheirFoldersAndChineseNames() throws Exception {
        File source = zip("utf-8", "lottie/data.json", "{\"v\":1}", "课件/说明.txt", "你好");
        File out = folder.newFolder("out");
        assertNull(run(new ZipExtractorTask(source, out, "utf-8", prog())));
        assertEquals("{\"v\":1}", XesFileUtils.readFile2String(new File(out, "lottie/data.json"), "UTF-8"));
        assertEquals("你好", XesFileUtils.readFile2String(new File(out, "课件/说明.txt"), "UTF-8"));
    }

    @Test
    public void anEntryPointingOutsideTheFolderIsSkipped() throws Exception {
        // The entry names are written in GBK. "../escaped.txt" would resolve to the temporary
        // folder itself, which is the parent of out.
        File source = zip("GBK", "../escaped.txt", "x", "kept.txt", "y");
        File out = folder.newFolder("out");
        assertNull(run(new ZipExtractorTask(source, out, true, prog())));
        assertFalse(new File(out.getParentFile(), "escaped.txt").exists());
        assertTrue(new File(out, "kept.txt").exists());
    }

    @Test
    public void existingFilesStayWhenNotReplacingAndABrokenArchiveIsReported() throws Exception {
        File out = folder.newFolder("out");
        XesFileUtils.writeFileFromString(new File(out, "kept.txt"), "old", false);
        // With the flag false, the existing kept.txt keeps "old" even though the archive holds
        // "new", and the run still ends with no exception.
        assertNull(run(new ZipExtractorTask(zip("GBK", "kept.txt", "new"), out, false, prog())));
        assertEquals("old", XesFileUtils.readFile2String(new File(out, "kept.txt"), "UTF-8"));

        // Cleared so that run() waits for this second task instead of returning at once with the
        // first run's result.
        endedFlag[0] = false;
        File broken = folder.newFile("broken.zip");
        XesFileUtils.writeFileFromString(broken, "not a zip", false);
        assertTrue(run(new ZipExtractorTask(broken, out, true, prog())) != null);
    }
}
