/*
 * Parses the answer JSON a courseware page sends. getH5Answer reads the text of each item in one
 * object's userAnswerContent, getMuiltyH5Answer flattens that over an array of objects, and
 * getMuiltyH5wrongNumber counts the objects whose isRight is not 1. Parse errors are logged, and
 * whatever was collected up to that point is returned.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;

import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.log.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课件作答的解析：页面发来的作答是一组 {isRight, userAnswerContent:[{id, text}]}
 */
public class ExamUtil {

    public static void debugLog(String msg) {
        LoggerFactory.getLogger("ExamCourseware").d(msg);
    }

    /** 一组作答里每一题的学生答案文字，按顺序 */
    public static List<String> getMuiltyH5Answer(String data) {
        List<String> answers = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Each object is serialised and reparsed by getH5Answer, which catches its own
                // errors. An element that is not an object throws here and ends the loop.
                answers.addAll(getH5Answer(array.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            debugLog("getMuiltyH5Answer:" + e.getMessage());
        }
        return answers;
    }

    /** 一题的学生答案文字 */
    public static List<String> getH5Answer(String data) {
        List<String> answers = new ArrayList<>();
        try {
            JSONArray content = new JSONObject(data).optJSONArray("userAnswerContent");
            // A missing userAnswerContent gives null, which ends the loop at once and leaves the
            // list empty.
            for (int i = 0; content != null && i < content.length(); i++) {
                answers.add(content.getJSONObject(i).optString("text"));
            }
        } catch (Exception e) {
            debugLog("getH5Answer:" + e.getMessage());
        }
        return answers;
    }

    /** 一组作答里答错（isRight 不是 1）的题数 */
    public static int getMuiltyH5wrongNumber(String data) {
        int wrong = 0;
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // optInt gives 0 when isRight is absent, so such an object counts as wrong; for
                // [{isRight:1},{isRight:0},{}] the result is 2.
                if (array.getJSONObject(i).optInt("isRight") != 1) {
                    wrong++;
                }
            }
        } catch (Exception e) {
            debugLog("getMuiltyH5wrongNumber:" + e.getMessage());
        }
        return wrong;
    }

    public static File geCacheFile(Context context, String name) {
        return LoadFileUtils.geCacheFile(context, name);
    }
}
