package com.evrirex.lib.log;

import android.content.Context;
import android.util.Log;

import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's file log. Every line goes to logcat and is appended, on one background thread, to a
 * daily file in {@link #getLogFilePath()}; the xxxt forms take the tag first, the others log under
 * "XesLog". Several messages are joined with spaces.
 */
public class XesLog {
    private static final String TAG = "XesLog";
    private static final String DIR = "xeslog";
    /**
     * With a single thread, appends run one at a time in queue order, so lines from different
     * callers are never written mid-line into each other.
     */
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

    /** The folder that holds the log files, or "" before the app context is set. */
    public static String getLogFilePath() {
        // A null context is the only case that yields the empty path.
        Context context = ContextManager.getContext();
        if (context == null) {
            return "";
        }
        return context.getFilesDir().getAbsolutePath() + File.separator + DIR;
    }

    private static String join(Object... msgs) {
        // A null array comes from calls such as d(null); it is written as the text null.
        if (msgs == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            Object msg = msgs[i];
            // Throwables contribute their full stack trace, so one entry can span many lines;
            // ("a", 1) becomes "a 1".
            builder.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
        }
        return builder.toString();
    }

    private static void write(final int priority, final String tag, Object... msgs) {
        final String text = join(msgs);
        Log.println(priority, tag, text);
        final String dir = getLogFilePath();
        // Before the app context exists, the line goes to logcat only.
        if (dir.isEmpty()) {
            return;
        }
        // The time is taken at the call, not when the task runs, so the stamp and the day's file
        // match the call even when the queue is behind.
        final long time = System.currentTimeMillis();
        sWriter.execute(new Runnable() {
            @Override
            public void run() {
                File folder = new File(dir);
                // If the folder cannot be created, the line is dropped without notice.
                if (!folder.exists() && !folder.mkdirs()) {
                    return;
                }
                Date date = new Date(time);
                // Day and time are formatted in the device's default time zone; Locale.US keeps
                // the digits ASCII.
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                String stamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(date);
                FileWriter writer = null;
                try {
                    // Opened in append mode and closed after each line; the file name is xeslog_
                    // plus the yyyyMMdd day, so each day starts a new file.
                    writer = new FileWriter(new File(folder, "xeslog_" + day + ".log"), true);
                    writer.write(stamp + " " + level(priority) + "/" + tag + ": " + text + "\n");
                } catch (IOException e) {
                    // A failed write is only reported to logcat, and that line is lost.
                    Log.e(TAG, "write", e);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    private static String level(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            default:
                // ERROR and any other priority, such as ASSERT, are written as E.
                return "E";
        }
    }

    public static void v(Object... msgs) {
        write(Log.VERBOSE, TAG, msgs);
    }

    public static void d(Object... msgs) {
        write(Log.DEBUG, TAG, msgs);
    }

    public static void i(Object... msgs) {
        write(Log.INFO, TAG, msgs);
    }

    public static void w(Object... msgs) {
        write(Log.WARN, TAG, msgs);
    }

    public static void e(Object... msgs) {
        write(Log.ERROR, TAG, msgs);
    }

    public static void vt(String tag, Object... msgs) {
        write(Log.VERBOSE, tag, msgs);
    }

    public static void dt(String tag, Object... msgs) {
        write(Log.DEBUG, tag, msgs);
    }

    public static void it(String tag, Object... msgs) {
        write(Log.INFO, tag, msgs);
    }

    public static void wt(String tag, Object... msgs) {
        write(Log.WARN, tag, msgs);
    }

    public static void et(String tag, Object... msgs) {
        write(Log.ERROR, tag, msgs);
    }
}
