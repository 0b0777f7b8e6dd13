/*
 * Keeps, for each app version, the set of resource packages already verified. intialize loads the
 * current version's set from preferences into memory, subFileReady adds a package and writes the
 * whole set back, and checkSubFiles also requires the package directory to still exist. Call
 * intialize first, or additions stay in memory only.
 */
package com.evrirex.common.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录哪些资源包已下载并校验完成（按 app 子版本号），下次启动不必再逐个校验文件
 */
public class ResourcesDetail {
    private static final String SP_NAME = "xes_resources_detail";

    private static SharedPreferences sp;
    private static final Set<String> readyProjects = new HashSet<>();

    public static synchronized void intialize(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        readyProjects.clear();
        // Keyed by app version, so a new version starts with an empty set and every package is
        // verified again.
        readyProjects.addAll(sp.getStringSet(DownloadFiler.getAppVersion(), new HashSet<String>()));
    }

    /**
     * 资源包是否已校验完成且目录还在
     *
     * @param from 调用场景，记日志用
     */
    public static synchronized boolean checkSubFiles(String project, String from) {
        // A deleted directory makes the result false even when the package is recorded as ready.
        boolean ready = readyProjects.contains(project) && new File(DownloadFiler.getResourceDir(project)).exists();
        ResourcesPrinter.print("checkSubFiles " + project + " from=" + from + " ready=" + ready);
        return ready;
    }

    /**
     * 资源包校验完成
     */
    public static synchronized void subFileReady(String project) {
        // Only a newly added name causes a write. The editor gets a copy, so later additions to
        // the in-memory set cannot change what is pending. Before intialize, sp is null and the
        // name is kept only in memory.
        if (readyProjects.add(project) && sp != null) {
            sp.edit().putStringSet(DownloadFiler.getAppVersion(), new HashSet<>(readyProjects)).apply();
        }
    }
}
