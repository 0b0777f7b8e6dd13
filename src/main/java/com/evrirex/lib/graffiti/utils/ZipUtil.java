/*
 * Gzip-compresses and decompresses whole byte arrays in memory. Both methods turn null or empty
 * input into an empty array instead of a gzip stream, so compress never hands uncompress a gzip
 * stream with no content.
 */
package com.evrirex.lib.graffiti.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

    /**
     * 数据压缩
     */
    public static byte[] compress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.flush();
        // close writes the gzip trailer, so out must be read only after it; reading earlier would
        // return a truncated stream.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * 数据解压缩
     */
    public static byte[] uncompress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gzip = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        int offset = -1;
        try {
            // Copies the data in 1024-byte chunks until read returns -1. Input without a gzip
            // header already fails with an IOException in the GZIPInputStream constructor, before
            // this loop.
            while ((offset = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
        } finally {
            // Runs even when a corrupt block throws partway through a read, so the stream is still
            // closed.
            gzip.close();
        }
        return out.toByteArray();
    }

}
