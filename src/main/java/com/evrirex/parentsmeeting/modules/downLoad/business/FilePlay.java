/*
 * Makes a locally playable m3u8 for an encrypted downloaded video. The constructor empties and
 * recreates a "keys" folder in the app cache. getPath writes the decoded key into that folder,
 * then copies the m3u8 there with its key URI pointing at that key file and each segment line
 * prefixed with the segment directory, and returns the new playlist path or null. close deletes
 * the folder, so it belongs after playback, and building another instance wipes the folder an
 * earlier one is using.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesBase64Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.xutils.xutils.common.util.IOUtil;

public class FilePlay implements IPlayPath {
    static String TAG = "FilePlay";
    Context context;
    File keys;
    File tsparent;
    File m3u8File;
    String value;

    /**
     * All instances share the same cache folder, so a second FilePlay deletes the first one's key
     * and playlist.
     */
    public FilePlay(Context context, File director, File m3u8File, String secretKey) {
        this.tsparent = director;
        this.m3u8File = m3u8File;
        this.value = secretKey;
        keys = new File(context.getCacheDir(), "keys");
        if (keys.exists()) {
            XesFileUtils.deleteDir(keys);
        }
        keys.mkdirs();
    }

    @Override
    public String getPath() {
        String url = fromFile();
        return url;
    }

    /**
     * Rewrites the m3u8 so that the key URI points at the local key file
     * and the ts segments point into tsparent.
     */
    private String fromFile() {
        final String m3URL = "urlpath.m3u8";
        File playM3U8 = new File(keys, m3URL);
        BufferedReader playM3U8Reader = null;
        String TAG_KEY = "EXT-X-KEY";
        String TAGTS = "ts";
        FileOutputStream playM3u8Steam = null;
        // Without a secret key this stays empty, and every EXT-X-KEY line is left out of the
        // rewritten playlist.
        String only_key = "";
        try {
            if (!TextUtils.isEmpty(value)) {
                // getKeyFd throws a RuntimeException if decoding or writing fails; the outer catch
                // turns that into a null path.
                only_key = getKeyFd();
            }
            try {
                playM3u8Steam = new FileOutputStream(playM3U8);
                playM3U8Reader = new BufferedReader(new FileReader(this.m3u8File));
                String line;
                while ((line = playM3U8Reader.readLine()) != null) {
                    if (line.contains(TAG_KEY)) {
                        if (only_key.equals("")) {
                            continue;
                        }
                        // Everything between the first quote and the next quote is replaced,
                        // e.g. URI="remote"
                        // becomes URI="…/keys/evrirex".
                        int tagBegin = line.indexOf("\"");
                        int tagEnd = line.indexOf("\"", tagBegin + 1);
                        String tag1 = line.substring(tagBegin + 1, tagEnd);
                        line = line.replace(tag1, only_key);
                    } else if (line.contains(TAGTS)) {
                        line = tsparent.getPath() + "/" + line;
                    }
                    line += "\n";
                    // Each line is written with a trailing newline in the platform's default
                    // charset.
                    playM3u8Steam.write(line.getBytes());
                }
            } catch (Exception e) {
                return null;
            } finally {
                IOUtil.closeQuietly(playM3U8Reader);
                IOUtil.closeQuietly(playM3u8Steam);
            }
            // The path is returned only when the inner block finished without error.
            return playM3U8.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private String getKeyFd() {
        String keys = "evrirex";
        byte[] keysBytes;
        String only_key;
        File fkey = new File(this.keys, keys);
        only_key = fkey.getPath();
        FileOutputStream outStream = null;
        try {
            // The Base64 key is written as raw bytes. Its path is returned only if decoding and
            // writing succeed.
            keysBytes = XesBase64Utils.decode(value, 0);
            outStream = new FileOutputStream(new File(this.keys, keys));
            outStream.write(keysBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            IOUtil.closeQuietly(outStream);
        }
        return only_key;
    }

    @Override
    public void close() throws IOException {
        File[] fs = keys.listFiles();
        String istr = "close:";
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                istr += "fs[" + i + "]=" + fs[i].getName();
            }
        } else {
            istr += "fs=null";
        }
        // This removes the key and the rewritten playlist, so a path returned earlier by getPath
        // no longer points to a file.
        XesFileUtils.deleteDir(keys);
    }
}
