/*
 * Serializable course model for the video list: ids, names, last study and playback positions,
 * teacher data, validity and purchase flags, and the chapter list. fetchShowVideoCourseList turns
 * the chapters into pages of up to ten, regular or additional. It also records where the chapter
 * named by currentPlayerChapterID lands. Callers set that id first and read getFirstChapterIndex
 * and getFirstSectionIndex afterward. Teacher details stay one encoded string until
 * CorrectTeacherGroup parses it into TeacherGroupEntity items.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.util.List;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频课程：列表页的 BasePager 以它为数据类型
 */
public class VideoCourseEntity implements Serializable {
    private int courseType;

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }
    /**
     * Starts empty. The setter keeps the caller's list itself, and fetchShowVideoCourseList treats
     * null as no chapters.
     */
    private List<VideoChapterEntity> lstVideoChapter = new java.util.ArrayList<>();

    public List<VideoChapterEntity> getLstVideoChapter() {
        return lstVideoChapter;
    }

    public void setLstVideoChapter(List<VideoChapterEntity> lstVideoChapter) {
        this.lstVideoChapter = lstVideoChapter;
    }
    private String vCourseID;

    public String getvCourseID() {
        return vCourseID;
    }

    public void setvCourseID(String vCourseID) {
        this.vCourseID = vCourseID;
    }
    private String vCourseLastLivePlayBackChapter;

    public String getvCourseLastLivePlayBackChapter() {
        return vCourseLastLivePlayBackChapter;
    }

    public void setvCourseLastLivePlayBackChapter(String vCourseLastLivePlayBackChapter) {
        this.vCourseLastLivePlayBackChapter = vCourseLastLivePlayBackChapter;
    }
    private String vCourseLastLivePlayBackSection;

    public String getvCourseLastLivePlayBackSection() {
        return vCourseLastLivePlayBackSection;
    }

    public void setvCourseLastLivePlayBackSection(String vCourseLastLivePlayBackSection) {
        this.vCourseLastLivePlayBackSection = vCourseLastLivePlayBackSection;
    }
    private String vCourseLastStudyChapter;

    public String getvCourseLastStudyChapter() {
        return vCourseLastStudyChapter;
    }

    public void setvCourseLastStudyChapter(String vCourseLastStudyChapter) {
        this.vCourseLastStudyChapter = vCourseLastStudyChapter;
    }
    private String vCourseLastStudySection;

    public String getvCourseLastStudySection() {
        return vCourseLastStudySection;
    }

    public void setvCourseLastStudySection(String vCourseLastStudySection) {
        this.vCourseLastStudySection = vCourseLastStudySection;
    }
    private String vCourseName;

    public String getvCourseName() {
        return vCourseName;
    }

    public void setvCourseName(String vCourseName) {
        this.vCourseName = vCourseName;
    }
    private int vCourseOutOfDays;

    public int getvCourseOutOfDays() {
        return vCourseOutOfDays;
    }

    public void setvCourseOutOfDays(int vCourseOutOfDays) {
        this.vCourseOutOfDays = vCourseOutOfDays;
    }
    private int vCourseSendPlayVideoTime;

    public int getvCourseSendPlayVideoTime() {
        return vCourseSendPlayVideoTime;
    }

    public void setvCourseSendPlayVideoTime(int vCourseSendPlayVideoTime) {
        this.vCourseSendPlayVideoTime = vCourseSendPlayVideoTime;
    }
    /**
     * Encoded as teachers separated by "<!:!>", each name#:#image#:#intro;
     * CorrectTeacherGroup.getlstCorrectTeacherGroup turns it into a list.
     */
    private String vCourseTeacherData;

    public String getvCourseTeacherData() {
        return vCourseTeacherData;
    }

    public void setvCourseTeacherData(String vCourseTeacherData) {
        this.vCourseTeacherData = vCourseTeacherData;
    }
    private String vLiveClassId;

    public String getvLiveClassId() {
        return vLiveClassId;
    }

    public void setvLiveClassId(String vLiveClassId) {
        this.vLiveClassId = vLiveClassId;
    }
    private String vLiveCourse;

    public String getvLiveCourse() {
        return vLiveCourse;
    }

    public void setvLiveCourse(String vLiveCourse) {
        this.vLiveCourse = vLiveCourse;
    }
    private String vLiveCourseName;

    public String getvLiveCourseName() {
        return vLiveCourseName;
    }

    public void setvLiveCourseName(String vLiveCourseName) {
        this.vLiveCourseName = vLiveCourseName;
    }
    private String vStuCourseID;

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public void setvStuCourseID(String vStuCourseID) {
        this.vStuCourseID = vStuCourseID;
    }
    private String vSubjectId;

    public String getvSubjectId() {
        return vSubjectId;
    }

    public void setvSubjectId(String vSubjectId) {
        this.vSubjectId = vSubjectId;
    }
    private String vSubjectName;

    public String getvSubjectName() {
        return vSubjectName;
    }

    public void setvSubjectName(String vSubjectName) {
        this.vSubjectName = vSubjectName;
    }
    private String vTermId;

    public String getvTermId() {
        return vTermId;
    }

    public void setvTermId(String vTermId) {
        this.vTermId = vTermId;
    }

    /**
     * Input to fetchShowVideoCourseList: the chapter id compared against each chapter's
     * getvChapterID. Null never matches.
     */
    private String currentPlayerChapterID;
    private String currentPlayerSectionID;
    /**
     * Written only by fetchShowVideoCourseList, with no setter. If no chapter matches, both
     * indexes keep whatever an earlier call or the default 0 left.
     */
    private int firstChapterIndex;
    private int firstSectionIndex;

    public String getCurrentPlayerChapterID() {
        return currentPlayerChapterID;
    }

    public void setCurrentPlayerChapterID(String currentPlayerChapterID) {
        this.currentPlayerChapterID = currentPlayerChapterID;
    }

    public String getCurrentPlayerSectionID() {
        return currentPlayerSectionID;
    }

    public void setCurrentPlayerSectionID(String currentPlayerSectionID) {
        this.currentPlayerSectionID = currentPlayerSectionID;
    }

    public int getFirstChapterIndex() {
        return firstChapterIndex;
    }

    public int getFirstSectionIndex() {
        return firstSectionIndex;
    }

    public void setFirstSectionIndex(int firstSectionIndex) {
        this.firstSectionIndex = firstSectionIndex;
    }

    /**
     * 章按每 10 个分成一页（标题如 "01-10"、"11-15"），只取 isAdditional 所指的（附加课或正课）章；
     * 当前播放的章所在的页和位置记为 firstChapterIndex、firstSectionIndex
     */
    public List<ShowVideoCourseList> fetchShowVideoCourseList(boolean isAdditional) {
        // Keeps only chapters whose flag equals isAdditional, in list order; a null chapter list
        // just yields no pages.
        List<VideoChapterEntity> chapters = new ArrayList<>();
        if (lstVideoChapter != null) {
            for (VideoChapterEntity chapter : lstVideoChapter) {
                if (chapter.isAdditionalChapter() == isAdditional) {
                    chapters.add(chapter);
                }
            }
        }
        List<ShowVideoCourseList> showList = new ArrayList<>();
        ShowVideoCourseList show = null;
        for (int i = 0; i < chapters.size(); i++) {
            // Each multiple of ten starts a new page and first adds the finished one. So when a
            // chapter matches, showList.size() is the index of the page it sits on.
            if (i % 10 == 0) {
                if (show != null) {
                    showList.add(show);
                }
                show = new ShowVideoCourseList(this);
                int end = Math.min(i + 10, chapters.size());
                // Titles are 1-based and the last page is cut short: 23 chapters give "01-10",
                // "11-20", "21-23"; past 99, numbers print with three digits.
                show.title = String.format("%02d-%02d", i + 1, end);
            }
            // show is never null here, because i = 0 always takes the branch above.
            show.lstVideoChapter.add(chapters.get(i));
            // A later match overwrites an earlier one. With 23 chapters and a match at the 15th (i
            // = 14), the page index is 1 and the position is 4.
            if (chapters.get(i).getvChapterID() != null && chapters.get(i).getvChapterID().equals(currentPlayerChapterID)) {
                firstChapterIndex = showList.size();
                firstSectionIndex = show.lstVideoChapter.size() - 1;
            }
        }
        // The loop adds a page only when the next one starts, so the last page is added here; an
        // empty filter returns an empty list.
        if (show != null) {
            showList.add(show);
        }
        return showList;
    }

    /**
     * 课程列表的一页章
     */
    public static class ShowVideoCourseList implements Serializable {
        /**
         * Page label set by fetchShowVideoCourseList, e.g. "11-20".
         */
        public String title;
        public List<VideoChapterEntity> lstVideoChapter = new ArrayList<>();
        /**
         * Back-reference set by the constructor, so serializing a page also writes the whole
         * course.
         */
        public VideoCourseEntity vCourseEntity;

        public ShowVideoCourseList(VideoCourseEntity vCourseEntity) {
            this.vCourseEntity = vCourseEntity;
        }
    }

    /**
     * 课程的一位老师
     */
    public static class TeacherGroupEntity implements Serializable {
        /**
         * CorrectTeacherGroup fills headImgUrl and teacherNickName; teacherName is not set there.
         */
        public String headImgUrl;
        public String teacherNickName;
        public String teacherName;
    }

    /** 课程有效期至 */
    private String currentLastendTime;
    /**
     * Kept as a string, with plain getter and setter; nothing here parses it.
     */
    private String currentLastendDayCnt;
    private String sourceType;
    /** 有赠送的章节 */
    private boolean haveGiveChapter;
    /** 次卡的购买页 */
    private String onceCardUrl;
    /** 有直播辅导老师 */
    private boolean haveLiveTutor;
    /** 1 可以延期 */
    private int delayCourseStatus;

    public String getCurrentLastendTime() {
        return currentLastendTime;
    }

    public void setCurrentLastendTime(String currentLastendTime) {
        this.currentLastendTime = currentLastendTime;
    }

    public String getCurrentLastendDayCnt() {
        return currentLastendDayCnt;
    }

    public void setCurrentLastendDayCnt(String currentLastendDayCnt) {
        this.currentLastendDayCnt = currentLastendDayCnt;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isHaveGiveChapter() {
        return haveGiveChapter;
    }

    public void setHaveGiveChapter(boolean haveGiveChapter) {
        this.haveGiveChapter = haveGiveChapter;
    }

    public String getOnceCardUrl() {
        return onceCardUrl;
    }

    public void setOnceCardUrl(String onceCardUrl) {
        this.onceCardUrl = onceCardUrl;
    }

    public boolean isHaveLiveTutor() {
        return haveLiveTutor;
    }

    public void setHaveLiveTutor(boolean haveLiveTutor) {
        this.haveLiveTutor = haveLiveTutor;
    }

    public int getDelayCourseStatus() {
        return delayCourseStatus;
    }

    public void setDelayCourseStatus(int delayCourseStatus) {
        // Stores the code as given with no check; 1 means the course can be extended.
        this.delayCourseStatus = delayCourseStatus;
    }
}
