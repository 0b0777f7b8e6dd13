/*
 * Writes a string to a file and reads a whole file back as one string, two independent static
 * helpers with no shared state. I/O errors are printed rather than thrown, so callers get no
 * signal that an operation failed.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileStringUtil {

    /**
     * With append true the bytes go after the existing content; with false the file is truncated
     * first. The bytes come from the platform default charset.
     */
    public static void saveStrToFile(String string, File file, boolean append) {
        FileOutputStream outputStream = null;
        try {

            outputStream = new FileOutputStream(file, append);
            outputStream.write(string.getBytes());
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream stays null when opening failed, so close is skipped in that case.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFromFile(File file) {
        StringBuilder stringBuilder = new StringBuilder("");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            // readLine strips line terminators, so a file holding "a\nb" comes back as "ab".
            while ((line=reader.readLine())!=null) {
                stringBuilder.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file yields "", the same result as an empty file.
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader!=null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return stringBuilder.toString();
    }
}
