/*
 * Static entry points for opening study screens from elsewhere. The objective homework page and
 * the class replay are started through ModuleHandler with a Bundle naming the target module, while
 * the to-do page is returned as an Intent for the caller to start. Both starter methods cast the
 * context to Activity, so they need an Activity context.
 */
package com.evrirex.parentsmeeting.modules.studycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.studycenter.activity.TodoListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习中心对外的入口
 */
public class StudyCenterEnter {

    /**
     * 打开一讲的客观题作业（homeworkpapertest 模块的答题页，按作业状态打开答题、已提交或已批改页）
     *
     * @param homeWorkInfo 讲次里的作业信息
     */
    public static void openObjectiveHomeWork(Context context, String courseId, String stuCourseId, String catalogId,
                                             String planId, int isTest, JSONObject homeWorkInfo) {
        Bundle bundle = new Bundle();
        // aimPath selects the answer page inside the homeworkpapertest module; note that planId is
        // sent under the key chapterId.
        bundle.putString("aimPath", "/homework/HomeWorkPaperTestAnswerActivity");
        bundle.putString("courseId", courseId);
        bundle.putString("stuCourseId", stuCourseId);
        bundle.putString("catalogId", catalogId);
        bundle.putString("chapterId", planId);
        bundle.putInt("isTest", isTest);
        // The homework info travels as JSON text, or as null when the caller has none.
        bundle.putString("homework", homeWorkInfo == null ? null : homeWorkInfo.toString());
        ModuleHandler.start((Activity) context, new ModuleData("homeworkpapertest", bundle));
    }

    /**
     * 看体验课的回放（交给 livevideo 模块按回放进入）
     */
    public static void IntentExperienceVideo(Context context, String chapterName, String liveId, String termId) {
        JSONObject param = new JSONObject();
        try {
            param.put("planId", liveId);
            param.put("planName", chapterName);
            param.put("termId", termId);
            // LiveVideoDispatcher.LiveNewStatus.LIVE_CAN_PLAYBACK
            param.put("status", 4);
            // rstatus is given the same value as status.
            param.put("rstatus", 4);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is opened and the caller is not told.
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", param.toString());
        ModuleHandler.start((Activity) context, new ModuleData("livevideo", bundle));
    }

    /**
     * 待办页（推送的课程作业练一练打开，类型由调用方加上）
     */
    public static Intent getTodoListActivity(Context context) {
        // The caller adds any extras, such as the to-do type, before starting it.
        return new Intent(context, TodoListActivity.class);
    }
}
