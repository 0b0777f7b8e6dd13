/*
 * execute runs unzip on the IO pool, and every call to the ZipProg goes through the main-thread
 * handler. The ZipProg gets setMax once with the summed entry sizes, then onProgressUpdate with
 * the bytes written so far after each file. Last it gets onPostExecute, with null on success or
 * the exception that stopped the unpack. unzip returns errors instead of throwing them, so the
 * pool thread always reaches that final post. With a null ZipProg the unpack still runs, but
 * nothing is reported.
 */
package com.evrirex.lib.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into a folder on a pool thread. Entry names are read in the given charset
 * (GBK when none is given, as archives made on Chinese Windows use); an entry that would land
 * outside the folder is skipped. With replaceAll false, files that already exist are kept.
 */
public class ZipExtractorTask {
    private final File mInput;
    private final File mOutput;
    private final boolean mReplaceAll;
    private final String mCharset;
    private final ZipProg mProg;
    /**
     * Bound to the main looper, so the task can be built on any thread and its callbacks still
     * land on the main one.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public ZipExtractorTask(File in, File out, boolean replaceAll, ZipProg prog) {
        this(in, out, replaceAll, "GBK", prog);
    }

    public ZipExtractorTask(File in, File out, String charset, ZipProg prog) {
        this(in, out, true, charset, prog);
    }

    private ZipExtractorTask(File in, File out, boolean replaceAll, String charset, ZipProg prog) {
        mInput = in;
        mOutput = out;
        mReplaceAll = replaceAll;
        mCharset = charset;
        mProg = prog;
    }

    public void execute() {
        ThreadPoolExecutorUtil.getIOThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Exception result = unzip();
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProg != null) {
                            mProg.onPostExecute(result);
                        }
                    }
                });
            }
        });
    }

    private void progress(final boolean max, final int value) {
        if (mProg == null) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (max) {
                    mProg.setMax(value);
                } else {
                    mProg.onProgressUpdate(value);
                }
            }
        });
    }

    Exception unzip() {
        ZipFile zip = null;
        try {
            // The output folder must exist before canonical paths are compared; if it can't be
            // made, the unpack ends with an IOException.
            if (!mOutput.exists() && !mOutput.mkdirs()) {
                throw new IOException("cannot create " + mOutput);
            }
            // An unknown charset name throws here and comes back as the result.
            zip = new ZipFile(mInput, Charset.forName(mCharset));
            long total = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                // getSize is -1 when the size is unknown, so such entries add 0 to the total.
                total += Math.max(0, e.nextElement().getSize());
            }
            progress(true, (int) total);
            // The trailing separator stops a sibling folder from matching: with base "/data/out/",
            // an entry "../out2/a" resolves to "/data/out2/a" and is skipped.
            String base = mOutput.getCanonicalPath() + File.separator;
            long written = 0;
            byte[] buffer = new byte[8192];
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File file = new File(mOutput, entry.getName());
                if (!file.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Kept files add nothing to written, so the progress can end below the max.
                if (file.exists() && !mReplaceAll) {
                    continue;
                }
                File parent = file.getParentFile();
                // Entries can come without their folder entries, so parent folders are made as
                // needed.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                    }
                } finally {
                    // Closes both streams even when a read or write fails, before the exception
                    // reaches the outer catch.
                    CloseUtils.closeIO(in, out);
                }
                // Reports the running byte count over all files so far, not the size of this file.
                progress(false, (int) written);
            }
            return null;
        } catch (Exception e) {
            // Any failure ends the whole unpack, and files already written stay on disk.
            return e;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
