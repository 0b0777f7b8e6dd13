/*
 * Parses an image list sent from an H5 page and opens the image detail screen at the chosen index.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.app.Activity;
import android.content.Context;

import com.evrirex.parentsmeeting.module.browser.activity.ImageDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 页面里的图片看大图
 */
public class ShowWebImage {

    /**
     * @param imgPaths 图片地址的 json 数组,或 {"urls":[...],"index":n}
     */
    public static void showImages(Activity activity, String imgPaths) {
        try {
            JSONArray urls;
            int index = 0;
            // Null input becomes empty text and, like any invalid JSON, ends in the catch without
            // opening anything.
            String text = imgPaths == null ? "" : imgPaths.trim();
            if (text.startsWith("[")) {
                urls = new JSONArray(text);
            } else {
                JSONObject jsonObject = new JSONObject(text);
                urls = jsonObject.optJSONArray("urls");
                // A missing index gives 0, the first image.
                index = jsonObject.optInt("index");
            }
            // An empty or missing list opens nothing.
            if (urls == null || urls.length() == 0) {
                return;
            }
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < urls.length(); i++) {
                // Each entry is read as text, so a number in the array becomes its string form.
                list.add(urls.optString(i));
            }
            openHomeWorkPaperTestImageDetailActivity(activity, list, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void openHomeWorkPaperTestImageDetailActivity(Context context, List<String> imagePathList, int mark) {
        // The list is copied into an ArrayList before being passed to the activity.
        ImageDetailActivity.openHomeWorkPaperTestImageDetailActivity(context, new ArrayList<>(imagePathList), mark);
    }
}
