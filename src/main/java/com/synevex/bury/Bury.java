/*
 * Encrypted event logging. init stores the config, tracks the last resumed Activity through
 * lifecycle callbacks, and prunes old files in the log directory. write appends each record as one
 * Base64 line of AES/CBC ciphertext to a file named after the current local date. Before init,
 * write only logs to Logcat when debug is on, and writes no file.
 */
package com.synevex.bury;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 埋点日志：每条记录 AES 加密后按天写入配置的目录
 */
public class Bury {
    private static final String TAG = "Bury";
    /**
     * One day in milliseconds, 86,400,000, used to turn config.day into an age limit.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static BuryConfig sConfig;
    private static boolean sDebug;
    /**
     * 最近一次 onResume 的 Activity 类名
     */
    private static volatile String sResumedPage;

    /**
     * 初始化，并删除超过保存天数或文件数的旧日志
     */
    public static void init(Application application, BuryConfig config, boolean debug) {
        BuryManager.instance(config);
        sConfig = config;
        sDebug = debug;
        // Only onActivityResumed records anything; the other callbacks are empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Simple class name, so XrsBury.onPvStart uses it as the page id.
                sResumedPage = activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // listFiles returns null when the directory is missing, so a first run skips pruning.
        File[] files = new File(config.path).listFiles();
        if (files == null) {
            return;
        }
        // Newest first, so the files past maxFile are the oldest.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = 0; i < files.length; i++) {
            // Every file in the directory counts, not only bury_ logs. With maxFile 10 and day 7,
            // the 11th newest file and any file older than 604,800,000 ms are deleted.
            if (i >= config.maxFile || System.currentTimeMillis() - files[i].lastModified() > config.day * DAY_MILLIS) {
                files[i].delete();
            }
        }
    }

    public static String getResumedPage() {
        return sResumedPage;
    }

    /**
     * Before init nothing is written; a record that cannot be written is dropped.
     */
    public static synchronized void write(String record) {
        // Debug mode logs the plaintext record, even before init.
        if (sDebug) {
            Log.d(TAG, record);
        }
        if (sConfig == null) {
            return;
        }
        File dir = new File(sConfig.path);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // With minSDCard 50, writing needs at least 52,428,800 usable bytes.
        if (dir.getUsableSpace() < sConfig.minSDCard * 1024 * 1024) {
            return;
        }
        // Uses a yyyyMMdd stamp of the local date with Locale.US digits, so all records from one
        // day share a file.
        File file = new File(dir, "bury_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        // Append mode, so each call adds a line instead of replacing the file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The cipher is initialised fresh for each record, so every line decrypts on its own
            // with the configured key and IV.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sConfig.encryptKey16, "AES"), new IvParameterSpec(sConfig.encryptIV16));
            // NO_WRAP keeps each ciphertext on one line, so the newline separates records.
            writer.write(Base64.encodeToString(cipher.doFinal(record.getBytes("UTF-8")), Base64.NO_WRAP));
            writer.write('\n');
        } catch (Exception e) {
            Log.e(TAG, "write:e=" + e);
        }
    }
}
