package com.evrirex.parentsmeeting.module.videoplayer.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的老师信息：vCourseTeacherData 里各位老师以 "<!:!>" 分开，每位为 名字#:#头像#:#介绍
 */
public class CorrectTeacherGroup implements java.io.Serializable {
    private static final String tagOne = "<!:!>";
    private static final String tagTwo = "#:#";

    public static List<VideoCourseEntity.TeacherGroupEntity> getlstCorrectTeacherGroup(String vCourseTeacherData) {
        List<VideoCourseEntity.TeacherGroupEntity> list = new ArrayList<>();
        if (TextUtils.isEmpty(vCourseTeacherData)) {
            return list;
        }
        for (String teacher : vCourseTeacherData.split(tagOne)) {
            String[] parts = teacher.split(tagTwo, -1);
            VideoCourseEntity.TeacherGroupEntity entity = new VideoCourseEntity.TeacherGroupEntity();
            entity.teacherNickName = parts[0];
            entity.headImgUrl = parts.length > 1 ? parts[1] : "";
            list.add(entity);
        }
        return list;
    }
}
