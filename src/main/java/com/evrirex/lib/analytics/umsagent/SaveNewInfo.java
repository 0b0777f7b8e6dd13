/*
 * Writes one JSON record, as UTF-8, to the file at its path on whatever thread runs it, creating
 * the parent directories first. Errors are logged and the record is lost.
 */
package com.evrirex.lib.analytics.umsagent;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes one log record to its own file.
 */
public class SaveNewInfo implements Runnable {
    private final JSONObject mObject;
    private final String mPath;

    public SaveNewInfo(JSONObject object, String path) {
        mObject = object;
        mPath = path;
    }

    @Override
    public void run() {
        try {
            File file = new File(mPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The false flag truncates any existing file at this path. There is no temp file, sync
            // or class lock here, unlike SaveInfo.
            FileOutputStream out = new FileOutputStream(file, false);
            try {
                out.write(mObject.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.e("SaveNewInfo", "write " + mPath, e);
        }
    }
}
