/*
 * Serves a rewritten M3U8 playlist to a player through an anonymous pipe instead of a file on
 * disk. fromPipe starts a writer thread that copies m3u8File line by line into the pipe's write
 * end. Lines containing "ts" get the tsparent directory as a prefix, and the EXT-X-KEY URI is
 * pointed at a second pipe that getKeyFd fills with the decoded value. The read ends are held in
 * reads so they stay open while the player reads them, and each returned path is the
 * /proc/<pid>/fd/<n> entry of a read end. close releases the held read ends, after which those
 * paths no longer resolve.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesBase64Utils;
import com.evrirex.lib.log.Loger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

import org.xutils.xutils.common.util.IOUtil;

@SuppressLint("NewApi")
public class PipePlay implements IPlayPath {
    static String TAG = "PipePlay";
    File tsparent;
    File m3u8File;
    /**
     * Encoded key text; when empty, no key pipe is made and every EXT-X-KEY line is dropped from
     * the served playlist.
     */
    String value;
    /**
     * Read ends kept open for the player: slot 0 holds the playlist pipe and slot 1 the key pipe,
     * and each new pipe closes and replaces the previous one in its slot.
     */
    ParcelFileDescriptor[] reads = new ParcelFileDescriptor[2];

    public PipePlay(File tsparent, File m3u8File, String value) {
        this.tsparent = tsparent;
        this.m3u8File = m3u8File;
        this.value = value;
    }

    @Override
    public String getPath() {
        // Each call makes new pipes and writer threads, and replaces the slots in reads after
        // closing the previous read ends.
        return fromPipe();
    }

    /**
     * 通过管道读取字节流通路径
     * @return 本地路径
     */
    private String fromPipe() {
        // Stays empty if creating the pipe or starting the thread throws, so callers receive "" on
        // failure.
        String cacheM3u8path = "";
        try {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            final ParcelFileDescriptor write = pipe[1];
            String keypath = "";
            // The key pipe is made before the writer thread starts, so the rewritten playlist can
            // already name its path.
            if (!TextUtils.isEmpty(value)) {
                keypath = getKeyFd();
            }
            // keypath is reassigned above, so a final copy is needed for the anonymous thread to
            // capture it.
            final String keytag = keypath;
            // Writing runs on its own thread so this method can return the path at once; a pipe
            // write blocks when the pipe buffer is full until the reader drains it.
            new Thread() {
                @Override
                public void run() {
                    FileReader reader = null;
                    BufferedReader bufferedReader = null;
                    OutputStream outputStream = null;
                    AssetFileDescriptor writeFd = null;
                    try {
                        // A length of -1 is AssetFileDescriptor's unknown length, so the output
                        // stream covers the whole descriptor.
                        writeFd = new AssetFileDescriptor(write, 0, -1);
                        outputStream = writeFd.createOutputStream();
                        reader = new FileReader(m3u8File);
                        bufferedReader = new BufferedReader(reader);
                        String data = bufferedReader.readLine();
                        while (data != null) {
                            if (data.contains("EXT-X-KEY")) {
                                // With no key path, the key line is skipped entirely rather than
                                // written unchanged.
                                if (keytag.equals("")) {
                                    data = bufferedReader.readLine();
                                    continue;
                                }
                                // Replaces the text between the first quote and the next one.
                                // For example, URI="key.key" has key.key swapped for the key pipe
                                // path.
                                int indexOf = data.indexOf("\"");
                                String substring = data.substring(indexOf + 1, data.indexOf("\"", indexOf + 1));
                                // String.replace swaps every occurrence of the quoted text in the
                                // line, not only the one inside the quotes; if there is no closing
                                // quote, the substring call above throws and copying stops at the
                                // catch.
                                data = data.replace(substring, keytag);
                            } else if (data.contains("ts")) {
                                // For example, the line seg0.ts with tsparent /sdcard/v is written
                                // as /sdcard/v/seg0.ts.
                                data = tsparent.getPath() + "/" + data;
                            }
                            // readLine strips line endings, so each line gets "\n" again; getBytes
                            // uses the platform default charset.
                            outputStream.write((data + "\n").getBytes());
                            data = bufferedReader.readLine();
                        }
                    } catch (Exception e) {
                        Loger.e(TAG, "fromPipe write", e);

                    } finally {
                        IOUtil.closeQuietly(bufferedReader);
                        IOUtil.closeQuietly(reader);
                        IOUtil.closeQuietly(outputStream);
                        if (writeFd != null) {
                            try {
                                writeFd.close();
                            } catch (IOException e) {
                            }
                        }
                        if (write != null) {
                            try {
                                write.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }.start();
            // Closes the previous playlist read end before storing the new one, so repeated
            // getPath calls keep one open playlist pipe.
            IOUtil.closeQuietly(reads[0]);
            reads[0] = pipe[0];
            //Android是基于Linux内核，所以可以利用linux的文件系统结构
            cacheM3u8path = "/proc/" + android.os.Process.myPid() + "/fd/" + pipe[0].getFd();
        } catch (Exception e) {
        }
        return cacheM3u8path;
    }

    /**
     * Creates the key pipe and a thread that writes the decoded value into it; returns its /proc
     * fd path, or "" if setup throws, in which case fromPipe drops the key lines.
     */
    private String getKeyFd() {
        try {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            final ParcelFileDescriptor write = pipe[1];
            new Thread() {
                @Override
                public void run() {
                    OutputStream outputStream = null;
                    AssetFileDescriptor writeFd = null;
                    try {
                        // If decoding throws, nothing is written, and the finally block still
                        // closes the write end, so the reader sees an empty key.
                        byte[] decode = XesBase64Utils.decode(value, 0);
                        writeFd = new AssetFileDescriptor(write, 0, -1);
                        outputStream = writeFd.createOutputStream();
                        outputStream.write(decode);
                    } catch (Exception e) {

                    } finally {
                        IOUtil.closeQuietly(outputStream);
                        if (writeFd != null) {
                            try {
                                writeFd.close();
                            } catch (IOException e) {
                            }
                        }
                        if (write != null) {
                            try {
                                write.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }.start();
            IOUtil.closeQuietly(reads[1]);
            reads[1] = pipe[0];
            return new File("/proc/" + android.os.Process.myPid() + "/fd/" + pipe[0].getFd()).getPath();
        } catch (Exception e) {
            Loger.e(TAG, "getKeyFd", e);
        }
        return "";
    }

    @Override
    public void close() throws IOException {
        String tag = "close";
        // Closes each stored read end and records per slot whether it was open or already null.
        for (int i = 0; i < reads.length; i++) {
            ParcelFileDescriptor parcelFileDescriptor = reads[i];
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
                reads[i] = null;
                tag += ",index=" + i + ".close";
            } else {
                tag += ",index=" + i + "=null";
            }
        }
        reads = null;
    }
}
