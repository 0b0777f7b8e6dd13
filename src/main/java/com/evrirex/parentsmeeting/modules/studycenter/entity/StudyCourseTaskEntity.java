package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;

/**
 * 学生的一门课
 */
public class StudyCourseTaskEntity {

    /**
     * 课程的主讲或辅导老师
     */
    public static class TeacherEntity implements Serializable {
        private String id;
        private String name;
        private String imgUrl;
        private String identity;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }
    }
}
