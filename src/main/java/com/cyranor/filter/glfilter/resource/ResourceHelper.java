/*
 * Builds the list of face stickers bundled in the app's assets. It walks the "shangtangface"
 * folder two levels deep and reads every file ending in ".json" as text. Each file is turned into
 * a FaceMode through FaceModeParse.parse, which is then tagged with the file name and its folder
 * path. The result is kept in a static list that is filled only while empty, so later calls return
 * the same list object without reading assets again.
 */
package com.cyranor.filter.glfilter.resource;

import android.content.Context;

import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.resourcest.FaceModeParse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resource file management
 */
public final class ResourceHelper extends ResourceBaseHelper {

    private static final String ResourceDirectory = "Resource";

    private static final List<FaceMode> mFaceModeList = new ArrayList<>();

    private ResourceHelper() {
    }


    /**
     * 人脸贴纸获取
     *
     * @return List<FaceMode>
     */
    public static List<FaceMode> getFaceModeList(Context context) {
        // A scan that finds nothing leaves the list empty, so the next call scans again; once the
        // list holds entries, it is never rebuilt.
        if (mFaceModeList.isEmpty()) {
            try {
                String[] shangtangface = context.getAssets().list("shangtangface");
                int length = shangtangface.length;
                String basePath;
                for (int i = 0; i < length; i++) {
                    basePath = shangtangface[i];
                    String[] shangtang2 = context.getAssets().list("shangtangface/" + basePath);
                    int length2 = shangtang2.length;
                    for (int j = 0; j < length2; j++) {
                        String secondPath = shangtang2[j];
                        // 读取json文件，转为JSONObject
                        if (secondPath.endsWith(".json")) {
                            // 读取assets下的json数据
                            String jsonPath = "shangtangface/" + basePath + "/" + secondPath;
                            try {
                                String json = getStringFromAssets(context, jsonPath);
                                if (json != null) {
                                    JSONObject object = new JSONObject(json);
                                    FaceMode faceMode = FaceModeParse.parse(object);
                                    faceMode.setName(secondPath);
                                    faceMode.setPath("shangtangface/" + basePath);
                                    faceMode.setFromFile(false);

                                    mFaceModeList.add(faceMode);
                                }
                            } catch (JSONException e) {
                                // Only a file whose text is not valid JSON is skipped here; the
                                // remaining files in the folder are still read.
                                e.printStackTrace();
                            }


                        }
                    }
                }

            } catch (IOException e) {
                // A listing failure ends the whole scan, but stickers added before it stay in the
                // cached list.
                e.printStackTrace();
            }
        }
        return mFaceModeList;
    }

    /**
     * Reads an asset file into one string and returns null on any failure, such as a missing file;
     * getFaceModeList checks for that null before parsing.
     */
    public static String getStringFromAssets(Context context, String fileName) {
        String Result = "";
        try (final InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             final BufferedReader bufReader = new BufferedReader(inputReader);) {
            String line;

            while ((line = bufReader.readLine()) != null) {
                // Line breaks are dropped as lines are joined; JSON text still parses because
                // whitespace between tokens is optional.
                Result += line;
            }
        } catch (Exception e) {
            return null;
        }
        return Result;
    }
}
