/*
 * Resolves paths inside an app-specific external directory that holds skin resources, and caches
 * that directory's absolute path in a static field. Each getter checks the cache and, when it is
 * empty, runs init with the global context, then appends segments such as a type, a user, lottie
 * or idol. Init creates the directory if needed and drops a .nomedia marker so media scanners skip
 * the folder.
 */
package com.evrirex.common.business.spaceflight;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

/**
 * 航天换肤存放资源
 */
public class SpaceFlightWareUtils {
    /**
     * Absolute directory path, or empty when external storage is unavailable; while empty, every
     * getter retries init on each call.
     */
    static String spaceFlightWare;

    public static void init(Context context) {
        File homeWorkAssetsDir = context.getExternalFilesDir("spaceFlightSkin");
        // Null means shared storage is unavailable; the empty value then makes getters return
        // paths that start at the separator, e.g. "/idol/".
        if (homeWorkAssetsDir == null) {
            spaceFlightWare = "";
        } else {
            if (!homeWorkAssetsDir.exists()) {
                homeWorkAssetsDir.mkdirs();
            }
            spaceFlightWare = homeWorkAssetsDir.getAbsolutePath();
            // Runs after the field is set because the marker path is built from spaceFlightWare.
            createNomediaFile();
        }
    }

    /**
     * 获取航天换肤文件存放目录
     */
    public static String getSpaceFlightWareSkin(String type) {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        // With a cached root R and type "a" this returns R + "/a", with no trailing separator,
        // unlike getSpaceFlightWare.
        return spaceFlightWare + File.separator+type;
    }

    /**
     * 获取航天换肤主目录
     * @return String
     */
    public static String getSpaceFlightWare() {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator;
    }

    /**
     * 获取指定目录下的航天换肤主目录
     * @return String
     */
    public static String getSpaceFlightPictureDir(String type,String user) {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        // Builds a two-level path type/user; neither segment is checked, so a null argument is
        // concatenated as the text null.
        return spaceFlightWare + File.separator + type + File.separator + user;
    }

    /**
     * 获取航天换肤小人资源文件
     * @param user 用户资源
     * @return String
     */
    public static String getSpaceFlightParLottieDir(String user) {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + "lottie" + File.separator + user;
    }
    public static String getSpaceFlightParLottieDir() {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + "lottie" + File.separator;
    }
    /**
     * 获取航天换肤偶像资源文件
     * @param user 用户资源
     * @return String
     */
    public static String getSpaceFlightParIdolDir(String user) {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + "idol" + File.separator + user;
    }
    public static String getSpaceFlightParIdolDir() {
        if (TextUtils.isEmpty(spaceFlightWare)) {
            init(ContextManager.getContext());
        }
        return spaceFlightWare + File.separator + "idol" + File.separator;
    }
    /**
     * Errors while creating the marker are printed and swallowed, so init still completes with a
     * usable path.
     */
    private static void createNomediaFile() {
        try {
            if (!TextUtils.isEmpty(spaceFlightWare)) {
                File nomediafile = new File(spaceFlightWare + File.separator + ".nomedia");
                if (!nomediafile.exists()) {
                    nomediafile.createNewFile();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
