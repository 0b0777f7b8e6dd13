/*
 * Fills the AbsEncryptHandler hooks with gzip compression rather than encryption: encrypt
 * compresses the bytes, and decrypt inflates them back. On an I/O failure encrypt returns null,
 * while decrypt returns an empty array on any exception.
 */
package com.evrirex.lib.unifylog.encrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipHandler extends AbsEncryptHandler {

    @Override
    protected byte[] encrypt(byte[] content) {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos)) {
            gzipOutputStream.write(content);
            // finish() writes the gzip trailer before the buffer is read. The streams close only
            // after the return value has been taken, so without this call the output would be
            // incomplete.
            gzipOutputStream.finish();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected byte[] decrypt(byte[] content) {
        try (ByteArrayInputStream bis = new ByteArrayInputStream(content);
             GZIPInputStream gzipInputStream = new GZIPInputStream(bis);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            // Reads in 1 KB chunks until read returns -1 at the end of the stream.
            while ((length = gzipInputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the input is not valid gzip or reading fails. Callers get an empty array
        // here, unlike the null that encrypt returns.
        return new byte[0];
    }
}
