/*
 * Extracts a zip archive into an output directory on a background thread and hands the outcome to
 * a listener on the main thread. doInBackground runs unzip, which walks the archive's entries,
 * renames ".mp3" and ".png" entries to ".m" and ".p", and skips any entry whose resolved path
 * falls outside the output directory. Each remaining file is copied through a stream that adds the
 * bytes it writes to a shared running total and publishes that total. The first failing entry
 * stops extraction, and the exception returned from doInBackground (null on success) reaches
 * UnZipListener.unZipCompleted in onPostExecute.
 */
package com.evrirex.parentsmeeting.modules.englishbook.http;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipExtractorTask extends AsyncTask<Void, Integer, Exception> {

    private final File mInput;
    private final File mOutput;
    /**
     * Running count of bytes written across all entries so far; only ProgressReportingOutputStream
     * advances it, on the background thread.
     */
    private int mProgress = 0;
    private UnZipListener mListener;

    /**
     * The output directory is created here, before any extraction, so isInsideOutput always has an
     * existing base whose canonical path can be compared.
     */
    public ZipExtractorTask(File in, final File out, UnZipListener listener) {
        mInput = in;
        mOutput = out;
        mListener = listener;
        if (!mOutput.exists()) {
            mOutput.mkdirs();
        }
    }

    @Override
    protected Exception doInBackground(Void... params) {
        return unzip();
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    /**
     * Runs on the main thread with the result of unzip: null when every entry was written,
     * otherwise the first exception caught.
     */
    @Override
    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        if (mListener != null) {
            mListener.unZipCompleted(exception);
        }
    }

    private Exception unzip() {
        Exception ex = null;
        ZipFile zip = null;
        try {
            // Entry names are decoded as GBK, so names stored in that encoding come out readable.
            zip = new ZipFile(mInput, "GBK");//处理乱码
            long originalSize = getOriginalSize(zip);
            // The first progress value is 0 and the second is the sum of the entries' uncompressed
            // sizes, giving a total against which the later byte counts can be measured.
            publishProgress(0, (int) originalSize);
            for (Enumeration<ZipEntry> entries = zip.getEntries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Directories and zero-size entries are skipped; any folders a file needs are
                // created from that file's parent below.
                if (!entry.isDirectory() && entry.getSize() != 0) {
                    String zipEntryName = entry.getName();
                    if ((zipEntryName.endsWith(".mp3"))) {
                        // For example, an entry named "page/r1.mp3" is written as "page/r1.m".
                        zipEntryName = zipEntryName.split(".mp3")[0] + ".m";
                    }
                    if ((zipEntryName.endsWith(".png"))) {
                        zipEntryName = zipEntryName.split(".png")[0] + ".p";
                    }
                    File entryFile = new File(mOutput, zipEntryName);
                    // For example, an entry named "../x.m" canonicalizes to a path beside the
                    // output directory, fails the prefix check and is skipped.
                    if (!isInsideOutput(entryFile)) {
                        continue;
                    }
                    if (!entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }
                    ProgressReportingOutputStream outputStream = null;
                    // A failure on one entry is logged and stops extraction; it is reported to
                    // the listener.
                    try {
                        outputStream = new ProgressReportingOutputStream(entryFile);
                        copy(zip.getInputStream(entry), outputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    } finally {
                        CloseUtils.closeIO(outputStream);
                    }
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            ex = e;
        } catch (IOException e) {
            e.printStackTrace();
            ex = e;
        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // a failed close is reported only when extraction itself succeeded
                if (ex == null) {
                    ex = e;
                }
            }
        }
        return ex;
    }

    /**
     * A FileOutputStream that publishes progress after each block write; the BufferedOutputStream
     * in copy passes its buffered blocks through this write method.
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {

        ProgressReportingOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(@NonNull byte[] buience, int offset, int count) throws IOException {
            super.write(buience, offset, count);
            mProgress += count;
            publishProgress(mProgress);
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison. The trailing
     * separator keeps a sibling such as "/data/out2" from matching the base "/data/out".
     */
    private boolean isInsideOutput(File file) throws IOException {
        String base = mOutput.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Negative sizes are skipped, because the zip library uses them for entries whose size is
     * unknown, so the total counts only known sizes.
     */
    private long getOriginalSize(ZipFile zipFile) {
        Enumeration<ZipEntry> entries = zipFile.getEntries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getSize() >= 0) {
                originalSize += entry.getSize();
            }
        }
        return originalSize;
    }


    /**
     * Closes both streams, the zip entry stream and the output file. Read and write errors are
     * logged and thrown as unchecked exceptions, and the return value is the number of bytes copied.
     */
    private int copy(InputStream input, OutputStream output) {
        byte[] buffer = new byte[8 * 1024];
        BufferedInputStream in = new BufferedInputStream(input, 8 * 1024);
        BufferedOutputStream out = new BufferedOutputStream(output, 8 * 1024);
        int count = 0, n;
        try {
            while ((n = in.read(buffer, 0, 8 * 1024)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }


    public interface UnZipListener {
        void unZipCompleted(Exception ex);
    }
}
