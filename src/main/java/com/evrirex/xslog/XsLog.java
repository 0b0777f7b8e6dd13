/*
 * Static file logger. w appends each entry as a JSON line to a cache file. Once enough entries
 * build up, f merges the cache into the file named for today and deletes the oldest files beyond
 * maxFile. s queues existing day files for upload on one background thread. All of this needs init
 * first, because each method returns early while sConfig is null.
 */
package com.evrirex.xslog;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志写入：w 先写缓存文件，f 把缓存并入当天的日志文件（目录下按 yyyy-MM-dd 命名），s 上传指定日期的日志
 */
public class XsLog {
    private static final String TAG = "XsLog";
    private static final String CACHE_FILE = "cache.log";

    private static XsLogConfig sConfig;
    private static boolean sDebug;
    /**
     * Counts entries since the last flush. It is not persisted, so it starts again at 0 in each
     * process.
     */
    private static int sCacheCount;
    /**
     * A single thread runs uploads one at a time, in the order they were queued.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public static synchronized void init(XsLogConfig config) {
        sConfig = config;
        new File(config.cachePath).mkdirs();
        new File(config.path).mkdirs();
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Before init the entry is dropped; a full cache is flushed into the day file.
     */
    public static synchronized void w(String content, int type) {
        // Debug echo to logcat happens even before init.
        if (sDebug) {
            Log.d(TAG, type + ":" + content);
        }
        if (sConfig == null) {
            return;
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("c", content);
            entry.put("t", type);
            entry.put("ts", System.currentTimeMillis());
            append(new File(sConfig.cachePath, CACHE_FILE), entry.toString() + "\n");
            // For example, with maxQueue 500, the 500th entry since the last flush triggers f.
            if (++sCacheCount >= sConfig.maxQueue) {
                f();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "w:e=" + e);
        }
    }

    /**
     * 缓存写入当天日志文件，并只保留最近 maxFile 个文件
     */
    public static synchronized void f() {
        if (sConfig == null) {
            return;
        }
        File cache = new File(sConfig.cachePath, CACHE_FILE);
        try {
            if (cache.exists()) {
                // The whole cache is read as UTF-8 and appended to today's file. The cache is
                // deleted only if the append succeeds.
                append(new File(sConfig.path, today()), new String(Files.readAllBytes(cache.toPath()), "UTF-8"));
                cache.delete();
            }
            // The count is reset even when no cache file exists.
            sCacheCount = 0;
        } catch (IOException e) {
            Log.e(TAG, "f:e=" + e);
        }
        File[] files = new File(sConfig.path).listFiles();
        if (files != null && files.length > sConfig.maxFile) {
            // Day names sort by date, so the first ones are the oldest.
            Arrays.sort(files);
            // For example, with 12 files and maxFile 10, indexes 0 and 1 are deleted.
            for (int i = 0; i < files.length - sConfig.maxFile; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * @param dates 日期 yyyy-MM-dd，没有日志的日期跳过
     */
    public static void s(String[] dates, SendLogRunnable runnable) {
        if (sConfig == null || dates == null) {
            return;
        }
        for (String date : dates) {
            File file = new File(sConfig.path, date);
            if (file.isFile()) {
                // The same runnable is reused for every date. Because the sender runs tasks one at
                // a time, each setLogFile is followed by its own run.
                SENDER.execute(() -> {
                    runnable.setLogFile(file);
                    runnable.run();
                });
            }
        }
    }

    private static String today() {
        // Produces names in the same yyyy-MM-dd form that s looks up.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static void append(File file, String text) throws IOException {
        // The true flag opens the file in append mode, so existing content is kept.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            writer.write(text);
        }
    }
}
