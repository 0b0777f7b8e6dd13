/*
 * Holds a show courseware as a tree: pageList holds Page items, each Page holds one
 * CoursewareInfo, and that holds the Answer lines read on the page. Each Answer points back to its
 * page through pageId, and its role is the string for the A or B part. Two coordinate pairs give
 * where the A and B roles stand. The page ids, date and packageAttr come with the question.
 * Getters return the stored lists and objects as they are, so they are null and the ints are 0
 * until set.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

import java.util.List;

/**
 * 作秀课件：课件页（预览地址、每页的台词）、A/B 两个角色上台的位置，以及发题时带来的页 id、日期和类型
 */
public class ShowCoursewareEntity {
    private int isAnswer;
    private int source;
    /**
     * Null when never set; callers walking the pages must check before iterating.
     */
    private List<Page> pageList;
    /**
     * One x/y pair per role; they are ints with no default other than 0, so an unset position
     * reads as 0,0.
     */
    private int roleAX;
    private int roleAY;
    private int roleBX;
    private int roleBY;
    /**
     * Page ids are kept as a single string, separate from the ids inside pageList.
     */
    private String pageIds;
    private String date;
    private int packageAttr;

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public List<Page> getPageList() {
        return pageList;
    }

    public void setPageList(List<Page> pageList) {
        this.pageList = pageList;
    }

    public int getRoleAX() {
        return roleAX;
    }

    public void setRoleAX(int roleAX) {
        this.roleAX = roleAX;
    }

    public int getRoleAY() {
        return roleAY;
    }

    public void setRoleAY(int roleAY) {
        this.roleAY = roleAY;
    }

    public int getRoleBX() {
        return roleBX;
    }

    public void setRoleBX(int roleBX) {
        this.roleBX = roleBX;
    }

    public int getRoleBY() {
        return roleBY;
    }

    public void setRoleBY(int roleBY) {
        this.roleBY = roleBY;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(int packageAttr) {
        this.packageAttr = packageAttr;
    }

    /**
     * 一页课件
     */
    public static class Page {
        private int id;
        /**
         * Spelled socrceId here and in its getter and setter, so code using these members must
         * keep that spelling.
         */
        private int socrceId;
        private int sourceType;
        private int version;
        private String previewPath;
        /**
         * May be null, in which case the page has no lines or total time.
         */
        private CoursewareInfo coursewareInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSocrceId() {
            return socrceId;
        }

        public void setSocrceId(int socrceId) {
            this.socrceId = socrceId;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public CoursewareInfo getCoursewareInfo() {
            return coursewareInfo;
        }

        public void setCoursewareInfo(CoursewareInfo coursewareInfo) {
            this.coursewareInfo = coursewareInfo;
        }
    }

    /**
     * 一页的总时长和台词
     */
    public static class CoursewareInfo {
        private int totalTime;
        /**
         * Null when never set; the lines of one page, each tied back to the page by pageId.
         */
        private List<Answer> answerList;

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }

        public List<Answer> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<Answer> answerList) {
            this.answerList = answerList;
        }
    }

    /**
     * 一句台词：角色（A/B）、文字、朗读时长；虚拟队友视频在第几秒报出结果
     */
    public static class Answer {
        private int id;
        /**
         * Links the line to Page.id of the page that holds it.
         */
        private int pageId;
        private String text;
        private int singleTime;
        private int audioTime;
        /**
         * Kept as a string, so matching a line to the A or B role is a string comparison.
         */
        private String role;
        /**
         * An int number of seconds into the virtual-teammate video, read the same way as the
         * second-based positions the seat pager seeks to.
         */
        private int falseVideoReportTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getSingleTime() {
            return singleTime;
        }

        public void setSingleTime(int singleTime) {
            this.singleTime = singleTime;
        }

        public int getAudioTime() {
            return audioTime;
        }

        public void setAudioTime(int audioTime) {
            this.audioTime = audioTime;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public int getFalseVideoReportTime() {
            return falseVideoReportTime;
        }

        public void setFalseVideoReportTime(int falseVideoReportTime) {
            this.falseVideoReportTime = falseVideoReportTime;
        }
    }
}
