/*
 * Starts the download screens with intent extras, and exposes two helpers: one returns the
 * downloaded-course fragment and one passes a chosen storage path to CourseInstance. The two
 * live-playback entry points share startLivePlayBack and differ only in the courseType extra, 0
 * for the record variant and 1 for the live variant. The two screens use different extra keys, so
 * each screen reads its own names.
 */
package com.evrirex.parentsmeeting.modules.downLoad;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.evrirex.parentsmeeting.modules.downLoad.activity.DownLoadCourseActivity;
import com.evrirex.parentsmeeting.modules.downLoad.activity.DownLoadCourseFragment;
import com.evrirex.parentsmeeting.modules.downLoad.activity.DownLoadLivePlayBackActivity;
import com.evrirex.parentsmeeting.modules.downLoad.business.CourseInstance;

/**
 * 下载模块的入口：学习中心（OtherModuleEnter）和设置页经反射按方法名调用
 */
public class DownLoadEnter {

    /**
     * 录播课的下载页
     */
    public static void openDownLoadCourseActivityRecord(Activity activity, String courseName, String courseId,
                                                        int courseType, String stuCourseId, String teacherData) {
        Intent intent = new Intent(activity, DownLoadCourseActivity.class);
        intent.putExtra("vCourseName", courseName);
        intent.putExtra("vCourseId", courseId);
        // Here courseType is passed through as given, while on the playback screen the entry point
        // fixes it.
        intent.putExtra("courseType", courseType);
        intent.putExtra("stuCourseId", stuCourseId);
        intent.putExtra("vCourseTeacherData", teacherData);
        activity.startActivity(intent);
    }

    /**
     * 授课（录播）直播回放的下载页
     */
    public static void intentToDownLoadLivePlayBackActivityRecord(Activity activity, String courseName, String courseId,
                                                                  int livePlayType, String stuCourseId, String teacherData) {
        startLivePlayBack(activity, courseName, courseId, livePlayType, stuCourseId, teacherData, 0);
    }

    /**
     * 直播课直播回放的下载页
     */
    public static void intentToDownLoadLivePlayBackActivityLive(Activity activity, String courseName, String courseId,
                                                                int livePlayType, String stuCourseId, String teacherData) {
        startLivePlayBack(activity, courseName, courseId, livePlayType, stuCourseId, teacherData, 1);
    }

    private static void startLivePlayBack(Activity activity, String courseName, String courseId, int livePlayType,
                                          String stuCourseId, String teacherData, int courseType) {
        Intent intent = new Intent(activity, DownLoadLivePlayBackActivity.class);
        intent.putExtra("vCourseName", courseName);
        // This screen's course id key is "courserId", not "vCourseId", and the student course id
        // goes under "vStuCourseID". The receiving screen must read these exact names.
        intent.putExtra("courserId", courseId);
        intent.putExtra("livePlayType", livePlayType);
        intent.putExtra("vStuCourseID", stuCourseId);
        intent.putExtra("vCourseTeacherData", teacherData);
        intent.putExtra("courseType", courseType);
        activity.startActivity(intent);
    }

    /**
     * 学习中心“本地课程”页里的已下载课程列表
     */
    public static Fragment createFragment() {
        // Returns a new instance on every call, so a caller that needs one shared list must keep
        // the instance itself.
        return new DownLoadCourseFragment();
    }

    /**
     * 设置页选择下载位置
     *
     * @return 位置可用时为 true
     */
    public static boolean selectSDCardSavePath(String path) {
        // The result comes straight from CourseInstance.onFileSelect; this method adds no checks
        // of its own.
        return CourseInstance.getInstance().onFileSelect(path);
    }
}
