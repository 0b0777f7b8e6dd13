/*
 * Closes any number of streams in turn and skips nulls. An IOException from one is printed, and
 * the rest are still closed.
 */
package com.garrora.user.fusion.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
