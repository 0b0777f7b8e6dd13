/*
 * Read-only model of a course study note: session name, teacher, day, image limit, student name
 * and avatar, the student's own note texts and sharing text. No setters are declared, so nothing
 * in these classes changes the values once they are filled. The two nested beans group the note
 * texts and the share message.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 课程学习笔记（/icenter-go/StudyNote/getStudyNote 的 data）
 */
public class StudyNoteEntity {
    private String planName;
    private String teacherName;
    private String day;
    /**
     * Kept as a String, so callers must parse it before comparing it with an image count.
     */
    private String maxImgNum;
    private String stuName;
    private String stuImg;
    /**
     * May be null when the data has no note section, so readers should check before calling its
     * getters.
     */
    private MyNotesBean myNotes;
    private ShareInfoBean shareInfo;

    public String getPlanName() {
        return planName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getDay() {
        return day;
    }

    public String getMaxImgNum() {
        return maxImgNum;
    }

    public String getStuName() {
        return stuName;
    }

    public String getStuImg() {
        return stuImg;
    }

    public MyNotesBean getMyNotes() {
        return myNotes;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public static class MyNotesBean {
        private String description;
        private String commitTips;

        public String getDescription() {
            return description;
        }

        public String getCommitTips() {
            return commitTips;
        }
    }

    public static class ShareInfoBean {
        private String sharedMsg;

        public String getSharedMsg() {
            return sharedMsg;
        }
    }
}
