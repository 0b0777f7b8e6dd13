/*
 * Reads a whole file and returns it as single-line Base64 text with no line breaks, or null if
 * opening or reading fails.
 */
package com.garrora.speechonline.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Base64Util {
    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read call, and only the count
            // actually read is encoded.
            byte[] bytes = new byte[in.available()];
            int lenght = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, lenght, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so the stream is released on both success and failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }
}
