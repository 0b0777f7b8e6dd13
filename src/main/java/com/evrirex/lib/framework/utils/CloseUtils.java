/*
 * Closes each given stream in turn, skipping a null array and null elements.
 */
package com.evrirex.lib.framework.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams quietly.
 */
public class CloseUtils {
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
