package com.constraint;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the speech-scoring SDK (com.constraint / com.tt.SSound, not served; native engine): the MD5s of the unzipped offline resources, kept as JSON ({"zipMD5": ..., "files":
 * {name: md5}}) in the SDK's shared preferences under "ssound_sdk", to tell whether the unzipped
 * files still match the zip.
 */
public class ZipMD5Entity {
    private static final String SP_KEY = "ssound_sdk";

    public String zipMD5;
    public boolean isSaveSuccess;

    public ZipMD5Entity(String json) {
        JSONObject object = parse(json);
        zipMD5 = object.optString("zipMD5", null);
        isSaveSuccess = zipMD5 != null && object.optJSONObject("files") != null;
    }

    /**
     * Every file under the unzipped resource folder, sorted.
     */
    public static List<String> addResourcePathList(File resourceDir, OffLineSourceEnum source) {
        List<String> paths = new ArrayList<>();
        collect(resourceDir, paths);
        Collections.sort(paths);
        return paths;
    }

    private static void collect(File dir, List<String> paths) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, paths);
            } else {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Adds one file's MD5 to files and stores it with the zip's MD5.
     */
    public void saveMD5(JSONObject files, SharedPreferences sp, String fileName, String md5, String zipMD5) {
        try {
            files.put(fileName, md5);
            JSONObject object = new JSONObject();
            object.put("zipMD5", zipMD5);
            object.put("files", files);
            sp.edit().putString(SP_KEY, object.toString()).apply();
            this.zipMD5 = zipMD5;
            this.isSaveSuccess = true;
        } catch (JSONException e) {
            isSaveSuccess = false;
        }
    }

    public int getJSONLength(String json) {
        JSONObject files = parse(json).optJSONObject("files");
        return files == null ? 0 : files.length();
    }

    /**
     * The stored MD5 of a file, "" when none.
     */
    public String loadMD5(String json, String fileName) {
        JSONObject files = parse(json).optJSONObject("files");
        return files == null ? "" : files.optString(fileName, "");
    }

    private static JSONObject parse(String json) {
        if (json == null || json.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
