/*
 * Builds local paths for courseware downloaded with replays: a per-plan courseware folder, a
 * shared js sdk folder and a shared font folder. A URL is stored under a root at its own path with
 * the host dropped, optionally with a hash of its query appended. Fonts are stored by file name
 * only.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.utlis;

import android.net.Uri;

import com.evrirex.common.util.CourseResourceUtil;

import java.io.File;

/**
 * 直播回放下载的课件资源的本地位置：按讲次的课件目录、公共 js sdk 和字体目录；
 * 一个地址存在目录下它自己的路径（去掉域名）上
 */
public class DownloadFiler {
    /** 各讲共用的资源（字体） */
    public static final String PLAYBACK_RES_PUBLIC_DIR = CourseResourceUtil.getSignalCourseWareFontDir();

    public static String getRootCommonPath(int planId) {
        return new File(CourseResourceUtil.getCourseResDirByPlanId(String.valueOf(planId)), "courseware").getAbsolutePath();
    }

    public static String getJSSdkDir() {
        return new File(CourseResourceUtil.getSignalCourseWareCommonDir(), "jssdk").getAbsolutePath();
    }

    /**
     * root 下地址的路径，如 http://host/a/b.zip 为 root/a/b.zip
     */
    public static String getPath(String root, String url) {
        String path = Uri.parse(url).getPath();
        if (path == null || path.isEmpty()) {
            path = "/" + Integer.toHexString(url.hashCode());
        }
        return new File(root, path).getAbsolutePath();
    }

    /**
     * 同 getPath，地址带参数时文件名后加上参数的散列，不同参数的同名文件不互相覆盖
     */
    public static String getPathWithQuerySafe(String root, String url) {
        String path = getPath(root, url);
        String query = Uri.parse(url).getQuery();
        if (query == null || query.isEmpty()) {
            return path;
        }
        // For example, root/a/b.zip?v=2 becomes root/a/b.zip followed by "_" and the hex hash of
        // "v=2".
        return path + "_" + Integer.toHexString(query.hashCode());
    }

    /**
     * 字体按文件名放在 root 下
     */
    public static String getFontPath(String root, String url) {
        // Only the last path segment is used, so fonts with the same name in different remote
        // folders map to one local file.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = Integer.toHexString(url.hashCode());
        }
        return new File(root, name).getAbsolutePath();
    }
}
