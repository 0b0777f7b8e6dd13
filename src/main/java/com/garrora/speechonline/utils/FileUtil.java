package com.garrora.speechonline.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of the speech evaluation.
 */
public class FileUtil {

    /**
     * The directory name under the app's files directory, made if missing; its absolute path.
     */
    public static String getFileDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
