/*
 * Serializable teacher-detail payload with public fields and no logic. It holds base info with
 * nested share data, a tab list that reuses TeacherDetailTabEntity, and content blocks that each
 * have an id, title and text.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail;

import java.io.Serializable;
import java.util.List;

/**
 * 老师详情：基本信息、页签和简介内容
 */
public class TeacherDetailInfoEntity implements Serializable {
    public BaseInfo base;
    public List<TeacherDetailTabEntity> guide;
    public List<ContentInfo> contents;

    public static class BaseInfo implements Serializable {
        public String id;
        public String type;
        public String name;
        /**
         * Like every field here, this has no initialiser and stays null unless the data supplies
         * it.
         */
        public ShareInfo share;
    }

    public static class ShareInfo implements Serializable {
        public String title;
        public String url;
        public String desc;
    }

    public static class ContentInfo implements Serializable {
        public String id;
        public String title;
        public String content;
    }
}
