/*
 * Covers CourseResourceUtil's per-plan file paths and its unpacking of graffiti zips, including
 * empty, missing and escaping cases, together with CommentTextUtil's comment-count label. Each zip
 * is written with the helper at the exact path the utility gives for a plan's graffiti file. The
 * tests then check either the unpacked files or the false result.
 */
package com.evrirex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrirex.common.widget.moments.CommentTextUtil;
import com.evrirex.lib.framework.are.ContextManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Course resource paths per plan, unpacking the history graffiti zip, and refusing a zip whose
 * entries would escape the plan's directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseResourceUtilTest {

    @Before
    public void setUp() {
        // Runs before each test, so every path call sees the Robolectric application in
        // ContextManager.
        ContextManager.initContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes each pair as an entry name and its UTF-8 content. Names are used unchanged, which
     * lets a test store a name that climbs out with "../".
     */
    private static void zip(File zip, String[][] entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String[] e : entries) {
                out.putNextEntry(new ZipEntry(e[0]));
                out.write(e[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    @Test
    public void sameUrlSamePlanGivesSameFileAndPlansAreApart() {
        // The URL carries a query, so equal results for equal input and a different result for
        // another plan show that the plan id is part of the path.
        String a = CourseResourceUtil.getVideoCourseFileByPlanId("https://cdn.example/v/lesson1.mp4?token=1", "1001");
        String b = CourseResourceUtil.getVideoCourseFileByPlanId("https://cdn.example/v/lesson1.mp4?token=1", "1001");
        String other = CourseResourceUtil.getVideoCourseFileByPlanId("https://cdn.example/v/lesson1.mp4?token=1", "1002");
        assertEquals(a, b);
        assertNotEquals(a, other);
        assertTrue("keeps the extension without the query", a.endsWith(".mp4"));
        assertTrue(a.startsWith(CourseResourceUtil.getCourseResDirByPlanId("1001")));
        // The course-ware directory is expected to exist once its path is returned, not only to be
        // named.
        assertTrue(new File(CourseResourceUtil.getSignalCourseWareResDir("cw9")).isDirectory());
        assertTrue(CourseResourceUtil.getEnterFilePath("1001").endsWith("enter.json"));
    }

    @Test
    public void downloadedGraffitiZipIsUnpacked() throws Exception {
        // The zip is placed where the download for plan 2001 would be stored, so
        // uncompressGraffiti finds it by plan id alone.
        File zip = new File(CourseResourceUtil.getGraffitiFileByPlanId("2001"));
        zip(zip, new String[][]{{"page1/strokes.bin", "abc"}, {"index.json", "{\"pages\":1}"}});
        assertTrue(CourseResourceUtil.uncompressGraffiti("2001"));
        File dir = new File(CourseResourceUtil.getGraffitiUnzipDir("2001"));
        assertEquals("{\"pages\":1}", new String(Files.readAllBytes(new File(dir, "index.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("abc", new String(Files.readAllBytes(new File(dir, "page1/strokes.bin").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingZipOrEmptyPlanIsReportedNotThrown() {
        // A plan without a zip, an empty id and a null id all return false and do not throw.
        assertFalse(CourseResourceUtil.uncompressGraffiti("no-such-plan"));
        assertFalse(CourseResourceUtil.uncompressGraffiti(""));
        assertFalse(CourseResourceUtil.uncompressGraffiti(null));
    }

    @Test
    public void zipEscapingThePlanDirectoryIsRefused() throws Exception {
        File zip = new File(CourseResourceUtil.getGraffitiFileByPlanId("3001"));
        // The single entry climbs two levels, so unpacking it would write into the unzip
        // directory's grandparent.
        zip(zip, new String[][]{{"../../evil.txt", "x"}});
        assertFalse(CourseResourceUtil.uncompressGraffiti("3001"));
        // Builds that same target, the unzip directory's grandparent plus the entry name, and
        // checks that no file was written there.
        File escaped = new File(new File(CourseResourceUtil.getGraffitiUnzipDir("3001")).getParentFile().getParentFile(), "evil.txt");
        assertFalse(escaped.exists());
    }

    @Test
    public void commentCountText() {
        // Empty and zero show the plain label, and counts below 10000 pass through. From 10000 up,
        // the count is shown in units with one decimal, so 12345 becomes 1.2 with the suffix.
        // Non-numeric text is returned unchanged.
        assertEquals("评论", CommentTextUtil.getCommmentNumStr(""));
        assertEquals("评论", CommentTextUtil.getCommmentNumStr("0"));
        assertEquals("9999", CommentTextUtil.getCommmentNumStr("9999"));
        assertEquals("1万", CommentTextUtil.getCommmentNumStr("10000"));
        assertEquals("1.2万", CommentTextUtil.getCommmentNumStr("12345"));
        assertEquals("3亿", CommentTextUtil.getCommmentNumStr("300000000"));
        assertEquals("abc", CommentTextUtil.getCommmentNumStr("abc"));
    }
}
