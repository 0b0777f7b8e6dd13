/*
 * Reads an InputStream into memory and decodes it as UTF-8, closing the stream whether reading
 * succeeds or not. Any IOException during reading returns the caller's default instead of partial
 * text.
 */
package com.garrora.speech.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * 读取整个流为UTF-8文本并关闭流；读取失败时返回defaultValue
     */
    public static String readString(InputStream in, String defaultValue) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return defaultValue;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
