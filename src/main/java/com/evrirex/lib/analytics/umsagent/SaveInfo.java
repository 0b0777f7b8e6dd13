/*
 * Merges a JSON log body into one cache file on disk and can run on an executor as a Runnable or
 * be called directly through saveData. The stored object is read, each kind's records are appended
 * to that kind's list, and the result is written to a sibling ".tmp" file that is synced and then
 * renamed over the target. Any failure is only logged.
 */
package com.evrirex.lib.analytics.umsagent;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * Appends a log body to a cache file. A body is {"kind": [record, ...]}; when the file already
 * holds a body, the new records join the lists of their kinds, so the file stays one JSON object.
 */
public class SaveInfo implements Runnable {
    private final JSONObject mBody;
    private final String mPath;

    public SaveInfo(JSONObject body, String path) {
        mBody = body;
        mPath = path;
    }

    @Override
    public void run() {
        saveData(mBody, mPath);
    }

    /**
     * Static synchronized locks on the class, so merges from every instance are serialized within
     * the process; without it, two writers could read the same old file and one batch of records
     * would be lost.
     */
    public static synchronized void saveData(JSONObject body, String path) {
        File file = new File(path);
        try {
            JSONObject stored = new JSONObject();
            if (file.exists()) {
                String text = com.evrirex.lib.frameutils.file.XesFileUtils.readFile2String(file, "UTF-8");
                // A missing, empty or whitespace-only file counts as an empty body, not as
                // malformed JSON.
                if (text != null && text.trim().length() > 0) {
                    stored = new JSONObject(text);
                }
            }
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not an array gives null here; its key is still created below as
                // an empty list, but nothing is appended. Example: stored {"a":[r1]} plus body
                // {"a":[r2],"b":[r3]} gives {"a":[r1,r2],"b":[r3]}.
                JSONArray records = body.optJSONArray(key);
                JSONArray list = stored.optJSONArray(key);
                if (list == null) {
                    list = new JSONArray();
                    stored.put(key, list);
                }
                for (int i = 0; records != null && i < records.length(); i++) {
                    list.put(records.get(i));
                }
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Writing to a temp file and renaming it means the target file never holds a
            // half-written object; sync makes sure the bytes are on disk before the rename.
            File tmp = new File(path + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp, false);
            try {
                out.write(stored.toString().getBytes("UTF-8"));
                out.getFD().sync();
            } finally {
                out.close();
            }
            // renameTo returns false instead of throwing, so the failure is turned into an
            // exception that reaches the catch below.
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed " + tmp);
            }
        } catch (Exception e) {
            // The catch also covers a stored file that is not valid JSON; the new body is then
            // dropped and the file is left as it was.
            Log.e("SaveInfo", "saveData " + path, e);
        }
    }
}
