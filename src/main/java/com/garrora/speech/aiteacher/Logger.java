/*
 * Level-gated logging to logcat that can also append every line to a timestamped file on external
 * storage. Each public method drops the message when currentLevel's value is above its own level's
 * value. Otherwise, when file writing is on, it writes the line to the file before passing it to
 * android.util.Log. initialize() must run to set the level and open the three chained output
 * streams; any failure there turns file writing off. The Object-tag overloads use the tag's simple
 * class name. When a Throwable is given, its stack traces are appended to the file.
 */
package com.garrora.speech.aiteacher;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 打印log信息
 *
 */
public class Logger {
    /**
     * Produces "time : type : tag" with no separator before the message, which is written right
     * after it on the same line.
     */
    private static final String LOG_FORMAT = "%s : %s : %s";

    /**
     * fos, osWriter and writer wrap one another and are opened together in initialize(); nothing
     * here closes them.
     */
    private static FileOutputStream fos;
    private static OutputStreamWriter osWriter;
    private static BufferedWriter writer;
    /**
     * Starts true and is cleared by initialize() when the directory or file cannot be made.
     */
    private static boolean isWriter = true;
    private static Level currentLevel = Level.DEBUG;

    /**
     * Its pattern contains colons and stops at seconds; it serves both as the line timestamp and
     * as the log file name.
     */
    private static final DateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");

    public static final void i(String tag, String msg) {
        // A message is kept only when currentLevel's value is at most INFO's value; the same test
        // with each method's own level applies below.
        if (currentLevel.value > Level.INFO.value) return;
        if (isWriter) write(tag, msg, "I");
        Log.i(tag, msg);
    }

    public static final void i(String tag, String msg, Throwable tr) {
        if (currentLevel.value > Level.INFO.value) return;
        if (isWriter) write(tag, msg, "I", tr);
        Log.i(tag, msg, tr);
    }

    public static final void v(String tag, String msg) {
        if (currentLevel.value > Level.VERBOSE.value) return;
        if (isWriter) write(tag, msg, "V");
        Log.v(tag, msg);
    }

    public static final void v(String tag, String msg, Throwable tr) {
        if (currentLevel.value > Level.VERBOSE.value) return;
        if (isWriter) write(tag, msg, "V", tr);
        Log.v(tag, msg, tr);
    }

    public static final void d(String tag, String msg) {
        if (currentLevel.value > Level.DEBUG.value) return;
        if (isWriter) write(tag, msg, "D");
        Log.d(tag, msg);
    }

    public static final void d(String tag, String msg, Throwable tr) {
        if (currentLevel.value > Level.DEBUG.value) return;
        if (isWriter) write(tag, msg, "D", tr);
        Log.d(tag, msg, tr);
    }

    public static final void e(String tag, String msg) {
        if (currentLevel.value > Level.ERROR.value) return;
        if (isWriter) write(tag, msg, "E");
        Log.e(tag, msg);
    }

    public static final void e(String tag, String msg, Throwable tr) {
        if (currentLevel.value > Level.ERROR.value) return;
        if (isWriter) write(tag, msg, "E", tr);
        Log.e(tag, msg, tr);
    }

    public static final void w(String tag, String msg) {
        if (currentLevel.value > Level.WARN.value) return;
        if (isWriter) write(tag, msg, "W");
        Log.w(tag, msg);
    }

    public static final void w(String tag, String msg, Throwable tr) {
        if (currentLevel.value > Level.WARN.value) return;
        if (isWriter) write(tag, msg, "W", tr);
        Log.w(tag, msg, tr);
    }

    /**
     * For example, passing an Activity instance gives that Activity's simple class name as the
     * tag; a null tag throws NullPointerException.
     */
    public static final void i(Object tag, String msg) {
        i(tag.getClass().getSimpleName(), msg);
    }

    public static final void i(Object tag, String msg, Throwable tr) {
        i(tag.getClass().getSimpleName(), msg, tr);
    }

    public static final void v(Object tag, String msg) {
        v(tag.getClass().getSimpleName(), msg);
    }

    public static final void v(Object tag, String msg, Throwable tr) {
        v(tag.getClass().getSimpleName(), msg, tr);
    }

    public static final void d(Object tag, String msg) {
        d(tag.getClass().getSimpleName(), msg);
    }

    public static final void d(Object tag, String msg, Throwable tr) {
        d(tag.getClass().getSimpleName(), msg, tr);
    }

    public static final void e(Object tag, String msg) {
        e(tag.getClass().getSimpleName(), msg);
    }

    public static final void e(Object tag, String msg, Throwable tr) {
        e(tag.getClass().getSimpleName(), msg, tr);
    }

    public static final void w(Object tag, String msg) {
        w(tag.getClass().getSimpleName(), msg);
    }

    public static final void w(Object tag, String msg, Throwable tr) {
        w(tag.getClass().getSimpleName(), msg, tr);
    }

    /**
     * Flushes writer, then osWriter, then fos after every line, so each line reaches the file at
     * once. An IOException is only printed and never reaches the caller.
     */
    private static final void write(String tag, String msg, String type, Throwable tr) {
        String time = LOG_TIME_FORMAT.format(Calendar.getInstance().getTime());
        try {
            writer.write(String.format(LOG_FORMAT, time, type, tag));
            writer.write(msg);
            writer.newLine();
            writer.flush();
            osWriter.flush();
            fos.flush();
            if (tr != null) saveCrash(tr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static final void write(String tag, String msg, String type) {
        write(tag, msg, type, null);
    }

    /**
     * Renders the trace into a string first, then writes it as a single block followed by a
     * newline. The loop then prints each cause's own trace, outermost cause first.
     */
    private static void saveCrash(Throwable ex) throws IOException {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.flush();
        pw.close();
        sw.flush();
        String result = sw.toString();
        sw.close();
        writer.write(result);
        writer.newLine();
        writer.flush();
        osWriter.flush();
        fos.flush();
    }

    /**
     * The level is stored before anything else. With CLOSE the method returns early and leaves
     * isWriter and the streams as they were.
     */
    public static final void initialize(boolean isWriter, Level level) {
        currentLevel = level;
        if (level == Level.CLOSE) return;
        Logger.isWriter = isWriter;
        if (!Logger.isWriter) return;
        File dir = new File("/sdcard/aiteacher/log/");
        boolean exists = dir.exists();
        // Fails only when the directory is missing and mkdirs() cannot create it; an existing
        // directory always continues.
        if ((!exists) ? !dir.mkdirs() : !exists) {
            Logger.isWriter = false;
            return;
        }
        String path = "/sdcard/aiteacher/log/" + LOG_TIME_FORMAT.format(Calendar.getInstance().getTime()) + ".log";
        try {
            File file = new File(path);
            boolean isExists = file.exists();
            // When the file is missing, writing stays on only if createNewFile() succeeds; an
            // existing file counts as success.
            Logger.isWriter = (isWriter & ((!isExists) ? file.createNewFile() : isExists));

            if (Logger.isWriter) {
                // Opened without append, so an existing file with the same one-second name is
                // overwritten.
                fos = new FileOutputStream(file);
                osWriter = new OutputStreamWriter(fos);
                writer = new BufferedWriter(osWriter);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.isWriter = false;
        }
    }
}
