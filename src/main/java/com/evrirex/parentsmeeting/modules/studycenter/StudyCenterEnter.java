package com.evrirex.parentsmeeting.modules.studycenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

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
        bundle.putString("aimPath", "/homework/HomeWorkPaperTestAnswerActivity");
        bundle.putString("courseId", courseId);
        bundle.putString("stuCourseId", stuCourseId);
        bundle.putString("catalogId", catalogId);
        bundle.putString("chapterId", planId);
        bundle.putInt("isTest", isTest);
        bundle.putString("homework", homeWorkInfo == null ? null : homeWorkInfo.toString());
        ModuleHandler.start((Activity) context, new ModuleData("homeworkpapertest", bundle));
    }
}
