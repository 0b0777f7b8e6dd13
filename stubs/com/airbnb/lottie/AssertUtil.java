package com.airbnb.lottie;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Lottie fork's AssertUtil (not in the served lottie 3.4.4): opens a Lottie
 * resource by its asset path, first from the folders of downloaded resources, then from the
 * app's assets.
 */
public class AssertUtil {
    private static Context sContext;
    private static String[] sDirs = new String[0];

    public static void intialize(Context context, String[] dirs) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDirs = dirs != null ? dirs : new String[0];
    }

    public static InputStream open(String path) throws IOException {
        for (String dir : sDirs) {
            File file = new File(dir, path);
            if (file.isFile()) {
                return new FileInputStream(file);
            }
        }
        if (sContext == null) {
            throw new IOException("AssertUtil not initialized, can't open " + path);
        }
        return sContext.getAssets().open(path);
    }

    public static InputStream xrsAssertOpen(Context context, String path) throws IOException {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return open(path);
    }
}
