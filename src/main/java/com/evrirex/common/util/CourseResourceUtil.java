package com.evrirex.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.framework.are.ContextManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where a course's offline resources live on disk, one directory per plan (lesson):
 * <pre>
 * &lt;files&gt;/courseres/&lt;planId&gt;/              course resources of the plan (getCourseResDirByPlanId)
 *     video/&lt;md5(url)&gt;.&lt;ext&gt;                    downloaded videos
 *     pic/&lt;md5(url)&gt;.&lt;ext&gt;                      downloaded pictures
 *     enter.json, metadata.json                 saved enter / metadata answers
 * &lt;files&gt;/courseware/&lt;id&gt;/                  unpacked courseware (getSignalCourseWareResDir), plus common/ and font/
 * &lt;files&gt;/hisbinarymsg/&lt;planId&gt;/             history binary messages (zip + unpacked) and the saved link answer
 * &lt;files&gt;/graffiti/&lt;planId&gt;/                 history graffiti zip, its temp download file and the unpacked files
 * &lt;files&gt;/postdata/&lt;planId&gt;/                 data posted while offline
 * </pre>
 * All methods return paths as strings; directories are created when asked for, files are not.
 */
public final class CourseResourceUtil {

    private static final String COURSE_RES = "courseres";
    private static final String COURSE_WARE = "courseware";
    private static final String HIS_BINARY_MSG = "hisbinarymsg";
    private static final String GRAFFITI = "graffiti";
    private static final String POST_DATA = "postdata";
    private static final String PRELOAD = "preloaddata";

    private CourseResourceUtil() {
    }

    /** Root for all course files: app-specific external files dir, or internal files dir without one. */
    static File root() {
        Context context = ContextManager.getContext();
        File dir = null;
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Exception ignored) {
            // no external storage
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    private static String dir(String... parts) {
        File f = root();
        for (String p : parts) {
            f = new File(f, p == null ? "" : p);
        }
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /** File name for a url: md5 of the url plus the url's extension, so the same url maps to the same file. */
    static String fileNameForUrl(String url) {
        if (url == null) {
            url = "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        String ext = "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot > slash && dot < path.length() - 1) {
            ext = path.substring(dot);
        }
        return md5(url) + ext;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    // ---- course resources of a plan ----

    public static String getCourseResDirByPlanId(String planId) {
        return dir(COURSE_RES, planId);
    }

    public static String getVideoCourseFileByPlanId(String url, String planId) {
        return new File(dir(COURSE_RES, planId, "video"), fileNameForUrl(url)).getAbsolutePath();
    }

    public static String getPicCourseFileByPlanId(String url, String planId) {
        return new File(dir(COURSE_RES, planId, "pic"), fileNameForUrl(url)).getAbsolutePath();
    }

    public static String getEnterFilePath(String planId) {
        return new File(getCourseResDirByPlanId(planId), "enter.json").getAbsolutePath();
    }

    public static String getMetaDataFilePath(String planId) {
        return new File(getCourseResDirByPlanId(planId), "metadata.json").getAbsolutePath();
    }

    public static String getPostDataDir(String planId) {
        return dir(POST_DATA, planId);
    }

    public static String getPreloadDataCacheFileName(String planId) {
        return new File(dir(PRELOAD), planId + ".json").getAbsolutePath();
    }

    // ---- courseware ----

    public static String getSignalCourseWareResDir(String id) {
        return dir(COURSE_WARE, id);
    }

    public static String getSignalCourseWareCommonDir() {
        return dir(COURSE_WARE, "common");
    }

    public static String getSignalCourseWareFontDir() {
        return dir(COURSE_WARE, "font");
    }

    // ---- history binary messages ----

    public static String getHisBinaryMsgDownloadDir(String planId) {
        return dir(HIS_BINARY_MSG, planId);
    }

    /** The saved answer of the link request (json with the zip's url). */
    public static String getHisBinaryMsgFilePath(String planId) {
        return new File(getHisBinaryMsgDownloadDir(planId), "hisbinarymsg.json").getAbsolutePath();
    }

    /** The unpacked message file of the plan. */
    public static String getHisBinaryMsgFileByPlanId(String planId) {
        return new File(getHisBinaryMsgDownloadDir(planId), planId).getAbsolutePath();
    }

    public static String getHisBinaryMsgZipByKey(String planId, String key) {
        return new File(getHisBinaryMsgDownloadDir(planId), key + ".zip").getAbsolutePath();
    }

    public static String getHisBinaryMsgFileByKey(String planId, String key) {
        return new File(getHisBinaryMsgDownloadDir(planId), key).getAbsolutePath();
    }

    // ---- history graffiti ----

    public static String getGraffitiDownloadDir(String planId) {
        return dir(GRAFFITI, planId);
    }

    /** The downloaded graffiti zip of the plan. */
    public static String getGraffitiFileByPlanId(String planId) {
        return new File(getGraffitiDownloadDir(planId), planId + ".zip").getAbsolutePath();
    }

    /** Where the zip is written while downloading; renamed to getGraffitiFileByPlanId when complete. */
    public static String getGraffitiTempFileByPlanId(String planId) {
        return new File(getGraffitiDownloadDir(planId), planId + ".zip.tmp").getAbsolutePath();
    }

    public static String getGraffitiFileZipByKey(String planId, String key) {
        return new File(getGraffitiDownloadDir(planId), key + ".zip").getAbsolutePath();
    }

    public static String getGraffitiFileByKey(String planId, String key) {
        return new File(getGraffitiDownloadDir(planId), key).getAbsolutePath();
    }

    /** Directory the graffiti zip is unpacked into. */
    public static String getGraffitiUnzipDir(String planId) {
        return dir(GRAFFITI, planId, "unzip");
    }

    /**
     * Unpacks the plan's downloaded graffiti zip into getGraffitiUnzipDir.
     *
     * @return true when a zip was there and was unpacked whole
     */
    public static boolean uncompressGraffiti(String planId) {
        if (TextUtils.isEmpty(planId)) {
            return false;
        }
        File zip = new File(getGraffitiFileByPlanId(planId));
        if (!zip.isFile()) {
            return false;
        }
        try {
            unzip(zip, new File(getGraffitiUnzipDir(planId)));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Unpacks a zip, refusing entries that would land outside the target directory. */
    static void unzip(File zip, File targetDir) throws IOException {
        String base = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                File out = new File(targetDir, e.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside target: " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    copy(in, os, buf);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
