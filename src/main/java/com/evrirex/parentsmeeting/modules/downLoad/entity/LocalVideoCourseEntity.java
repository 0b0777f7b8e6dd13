/*
 * Maps one downloaded video course to a database row and also holds transient runtime state that
 * has no @Column annotation. fetchShowDownLoadVideoCourseList groups the in-memory chapter list
 * into tabs of up to ten chapters. While grouping, it writes firstChapterIndex, firstSectionIndex,
 * the current chapter and section IDs and the static mCurrentVideoCourseTab, so callers should
 * read those fields after calling it. Some values are derived from others: setvCourseID sets the
 * playback flag, getLineCourseId strips markers from the ID, and the course type is stored in the
 * remark column. Teacher details are packed into one string column using two separator sequences.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import android.text.TextUtils;

import com.evrirex.common.base.BaseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

@Table(name = "local_video_course_entity")
public class LocalVideoCourseEntity extends BaseEntity {
    //vcourse 视频课程的缩写
    @Column(name = "vcourse_id")
    private String vCourseID;//视频课程ID
    @Column(name = "vcourse_name")
    private String vCourseName;//视频课程名称
    @Column(name = "vcourse_all_section_count")
    private int vCourseAllSectionCount;//视频课程总节数
    @Column(name = "vcourse_already_online_section_count")
    private int vCourseAlreadyOnlineSectionCount;//视频课程目前已开课节数
    /*暂离状态*/
    @Column(name = "vcourse_out_of_days")
    private int vCourseOutOfDays;//视频课程暂离天数
    @Column(name = "vcourse_status")
    private int vCourseStatus;//视频课程状态
    @Column(name = "vcourse_tips")
    private String vCourseTips;//视频课程提示语
    @Column(name = "vcourse_tips_status")
    private String vCourseTipsStatus;//视频课程提示语状态
    /*保存教师的信息*/
    @Column(name = "vcourse_teacher_data")
    private String vCourseTeacherData;//数据结构name#:#pic#:#introduce，多个老师用<!:!>分隔
    @Column(name = "vcourse_study_percent")
    private int vCourseStudyPercent;//视频课程学习百分比
    @Column(name = "vcourse_study_message")
    private String vCourseStudyMessage;//视频课程报告
    @Column(name = "vcourse_last_study_section")
    private String vCourseLastStudySection;//最后学习的小节的ID
    @Column(name = "vcourse_last_study_chapter")
    private String vCourseLastStudyChapter;//最后学习的大节的ID

    @Column(name = "vcourse_chapter_count")
    private int vCourseChapterCount;//记录大节的数量
    @Column(name = "vstu_course_id")
    private String vStuCourseID;//区别每次下载课程对应的那一条下载记录
    @Column(name = "remark")
    private String remark;//判断课程是双师还是直播回放
    @Column(name = "viscourse_outof_date")
    private int vIsCourseOutOfDate;//课程是否过期的标识
    @Column(name = "addition")
    private String addition;
    private List<VideoCourseEntity.TeacherGroupEntity> lstTeacherGroup = new ArrayList<>();
    /**
     * It has no column and starts non-null, so the fetch methods can iterate it before any
     * chapters are set; passing null to setLstVideoChapter removes that guarantee.
     */
    private List<LocalVideoChapterEntity> lstVideoChapter = new ArrayList<>();
    /**
     * It is static, so every instance shares it. fetchShowDownLoadVideoCourseList overwrites it
     * with the title of the tab that holds the current chapter.
     */
    public static String mCurrentVideoCourseTab;
    //课程本次第一次进入播放的Section和Chapter
    private int firstChapterIndex;
    private int firstSectionIndex;
    private String currentPlayerChapterID;//记录上次播放时的Chapter的ID
    private String currentPlayerSectionID;//记录上次播放时的Section的ID
    private String vSubjectName;//视频课程科目名称
    private String vSubjectID;//视频课程科目ID
    private String vTermID;//学期信息

    /**
     * getLineCourseId recomputes this whenever vCourseID is non-empty, so a value from
     * setLineCourseId survives only while vCourseID is empty.
     */
    private String lineCourseId;//拼接进直播间的课程id


    public String getvCourseID() {
        return vCourseID;
    }

    /**
     * This is derived by setvCourseID. A value set through setLivePlayBack holds only until the
     * next setvCourseID call.
     */
    private boolean isLivePlayBack;

    public void setvCourseID(String vCourseID) {
        // The match is a substring test anywhere in the ID, not just at the start. A null ID
        // throws NullPointerException here, before any field is assigned.
        if (vCourseID.contains("lpb"))//直播回放课程特殊标志
            isLivePlayBack = true;
        else
            isLivePlayBack = false;
        this.vCourseID = vCourseID;
    }

    public String getvSubjectName() {
        return vSubjectName;
    }

    public void setvSubjectName(String vSubjectName) {
        this.vSubjectName = vSubjectName;
    }

    public String getvSubjectID() {
        return vSubjectID;
    }

    public void setvSubjectID(String vSubjectID) {
        this.vSubjectID = vSubjectID;
    }

    public String getvTermID() {
        return vTermID;
    }

    public void setvTermID(String vTermID) {
        this.vTermID = vTermID;
    }

    public String getvCourseName() {
        return vCourseName;
    }

    public void setvCourseName(String vCourseName) {
        this.vCourseName = vCourseName;
    }

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public void setvStuCourseID(String vStuCourseID) {
        this.vStuCourseID = vStuCourseID;
    }

    public int getvCourseAllSectionCount() {
        return vCourseAllSectionCount;
    }

    public void setvCourseAllSectionCount(int vCourseAllSectionCount) {
        this.vCourseAllSectionCount = vCourseAllSectionCount;
    }

    public int getvCourseAlreadyOnlineSectionCount() {
        return vCourseAlreadyOnlineSectionCount;
    }

    public void setvCourseAlreadyOnlineSectionCount(int vCourseAlreadyOnlineSectionCount) {
        this.vCourseAlreadyOnlineSectionCount = vCourseAlreadyOnlineSectionCount;
    }

    public int getvCourseOutOfDays() {
        return vCourseOutOfDays;
    }

    public void setvCourseOutOfDays(int vCourseOutOfDays) {
        this.vCourseOutOfDays = vCourseOutOfDays;
    }

    public String getvCourseTips() {
        return vCourseTips;
    }

    public void setvCourseTips(String vCourseTips) {
        this.vCourseTips = vCourseTips;
    }

    public String getvCourseTipsStatus() {
        return vCourseTipsStatus;
    }

    public void setvCourseTipsStatus(String vCourseTipsStatus) {
        this.vCourseTipsStatus = vCourseTipsStatus;
    }

    /**
     * 这边只要name pic introduce
     */
    public String getvCourseTeacherData() {
        return vCourseTeacherData;
    }

    public void setvCourseTeacherData(String vCourseTeacherData) {
        this.vCourseTeacherData = vCourseTeacherData;
    }

    /**
     * 这边只要name pic introduce
     */
    public void setAddCourseTeacherData(String name, String pic, String introduce) {
        // TextUtils.isEmpty treats null and "" alike, so the first teacher gets no leading record
        // separator. Adding (A,p1,i1) and then (B,p2,i2) gives A#:#p1#:#i1<!:!>B#:#p2#:#i2. A null
        // argument is concatenated as the text null.
        if (TextUtils.isEmpty(this.vCourseTeacherData)) {
            this.vCourseTeacherData = name + tagTwo + pic + tagTwo + introduce;
        } else {
            this.vCourseTeacherData = this.vCourseTeacherData + tagOne + name + tagTwo + pic + tagTwo + introduce;
        }
    }

    /**
     * tagOne separates teacher records and tagTwo separates fields within a record. A name
     * containing either sequence cannot be told apart from a separator in the stored string.
     */
    private static final String tagOne = "<!:!>";
    private static final String tagTwo = "#:#";

    public int getvCourseStudyPercent() {
        return vCourseStudyPercent;
    }

    public void setvCourseStudyPercent(int vCourseStudyPercent) {
        this.vCourseStudyPercent = vCourseStudyPercent;
    }

    public String getvCourseStudyMessage() {
        return vCourseStudyMessage;
    }

    public void setvCourseStudyMessage(String vCourseStudyMessage) {
        this.vCourseStudyMessage = vCourseStudyMessage;
    }

    public int getvCourseStatus() {
        return vCourseStatus;
    }

    public void setvCourseStatus(int vCourseStatus) {
        this.vCourseStatus = vCourseStatus;
    }

    public String getvCourseLastStudySection() {
        return vCourseLastStudySection;
    }

    public void setvCourseLastStudySection(String vCourseLastStudySection) {
        this.vCourseLastStudySection = vCourseLastStudySection;
    }

    public String getvCourseLastStudyChapter() {
        return vCourseLastStudyChapter;
    }

    public void setvCourseLastStudyChapter(String vCourseLastStudyChapter) {
        this.vCourseLastStudyChapter = vCourseLastStudyChapter;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCurrentPlayerSectionID() {
        return currentPlayerSectionID;
    }

    public void setCurrentPlayerSectionID(String currentPlayerSectionID) {
        this.currentPlayerSectionID = currentPlayerSectionID;
    }

    public String getCurrentPlayerChapterID() {
        return currentPlayerChapterID;
    }

    public void setCurrentPlayerChapterID(String currentPlayerChapterID) {
        this.currentPlayerChapterID = currentPlayerChapterID;
    }

    public int getvCourseChapterCount() {
        return vCourseChapterCount;
    }

    public void setvCourseChapterCount(int vCourseChapterCount) {
        this.vCourseChapterCount = vCourseChapterCount;
    }

    public int getvIsCourseOutOfDate() {
        return vIsCourseOutOfDate;
    }

    public void setvIsCourseOutOfDate(int vIsCourseOutOfDate) {
        this.vIsCourseOutOfDate = vIsCourseOutOfDate;
    }

    public int getFirstChapterIndex() {
        return firstChapterIndex;
    }

    public void setFirstChapterIndex(int firstChapterIndex) {
        this.firstChapterIndex = firstChapterIndex;
    }

    public int getFirstSectionIndex() {
        return firstSectionIndex;
    }

    public void setFirstSectionIndex(int firstSectionIndex) {
        this.firstSectionIndex = firstSectionIndex;
    }

    /**
     * 0：未开始学习
     * 1：未完成学习
     * 2：已完成学习
     * 3：已离开
     * 4：课程状态为4
     */
    public int getCurrentStudyStatus() {
        // Status 3 and status 4 override the percentage. Otherwise 0 gives 0, 1 to 99 gives 1, and
        // everything else, including values above 100 and negatives, gives 2. For example, status
        // 1 with percent 50 returns 1, and percent -5 returns 2.
        if (vCourseStatus == 3) {
            return 3;//已离开
        } else if (vCourseStatus == 4) {
            return 4;
        } else {
            if (vCourseStudyPercent == 0) {
                return 0;//0未学习
            } else if (vCourseStudyPercent > 0 && vCourseStudyPercent < 100) {
                return 1;//1未完成学习
            } else {
                return 2;//2完成学习
            }
        }
    }


    public List<LocalVideoChapterEntity> getLstVideoChapter() {
        return lstVideoChapter;
    }

    public void setLstVideoChapter(List<LocalVideoChapterEntity> lstVideoChapter) {
        this.lstVideoChapter = lstVideoChapter;
    }

    /**
     * Chapters are cut into tabs of ten. With 23 chapters the tab titles are 01-10, 11-20 and
     * 21-23. With 7 chapters there is one tab, 01-07, and with 15 the tabs are 01-10 and 11-15.
     * Only the first start and a total below 10 are zero-padded.
     */
    public List<ShowLocalVideoCourseList> fetchShowDownLoadVideoCourseList() {
        List<ShowLocalVideoCourseList> showLocalCourseList = new ArrayList<>();
        ShowLocalVideoCourseList showLocalCourse = null;
        for (int i = 0; i < lstVideoChapter.size(); i++) {
            // Each multiple of ten starts a new tab, and the finished previous tab is appended
            // first. That is why showLocalCourseList.size() below equals the index of the tab
            // being filled.
            if (i % 10 == 0) {
                if (showLocalCourse != null) {
                    showLocalCourseList.add(showLocalCourse);
                }
                showLocalCourse = new ShowLocalVideoCourseList(this);
                if ((i + 10) >= lstVideoChapter.size()) {
                    showLocalCourse.title = (i + 1 == 1 ? "01" : (i + 1)) + "-" + (lstVideoChapter.size() < 10 ? ("0" + lstVideoChapter.size()) : lstVideoChapter
                            .size());
                } else {
                    showLocalCourse.title = (i + 1 == 1 ? "01" : (i + 1)) + "-" + (i + 10);
                }
            }
            showLocalCourse.lstVideoChapter.add(lstVideoChapter.get(i));
            // On a match with currentPlayerChapterID, the tab index and the position within that
            // tab are recorded. If nothing matches, the index fields and the tab title keep their
            // earlier values.
            if (lstVideoChapter.get(i).getvChapterID().equals(currentPlayerChapterID)) {
                firstChapterIndex = showLocalCourseList.size();
                firstSectionIndex = showLocalCourse.lstVideoChapter.size() - 1;
                mCurrentVideoCourseTab = showLocalCourse.title;
            }
        }
        // This appends the final, partly filled tab. An empty chapter list yields an empty result,
        // and no index fields change.
        if (showLocalCourse != null) {
            showLocalCourseList.add(showLocalCourse);
        }
        // The fallback runs only when no last-studied chapter is stored, and it takes precedence
        // over any match from the loop above. It picks the first chapter, in tab order, that has
        // at least one section, and resets the indexes, the tab title and both current IDs to that
        // chapter and its first section. If no chapter has sections, the earlier values remain.
        if (TextUtils.isEmpty(vCourseLastStudyChapter)) {
            for (int i = 0; i < showLocalCourseList.size(); i++) {
                for (int t = 0; t < showLocalCourseList.get(i).lstVideoChapter.size(); t++) {
                    if (showLocalCourseList.get(i).lstVideoChapter.get(t).getLstVideoSection().size() > 0) {
                        firstChapterIndex = i;
                        firstSectionIndex = t;
                        mCurrentVideoCourseTab = showLocalCourseList.get(i).title;
                        currentPlayerChapterID = showLocalCourseList.get(i).lstVideoChapter.get(t).getvChapterID();
                        currentPlayerSectionID = showLocalCourseList.get(i).lstVideoChapter.get(t).getLstVideoSection().get
                                (0).getvLocalSectionId();
                        return showLocalCourseList;
                    }
                }
            }
        }
        return showLocalCourseList;
    }

    /**
     * Puts every chapter, in order, into a single tab whose title stays null. Unlike the tabbed
     * version, it leaves the index fields and the static tab title untouched.
     */
    public List<ShowLocalVideoCourseList> fetchShowLocalVideoCourseList() {
        List<ShowLocalVideoCourseList> showLocalCourseList = new ArrayList<>();
        ShowLocalVideoCourseList showLocalCourse = new ShowLocalVideoCourseList(this);
        showLocalCourseList.add(showLocalCourse);
        for (int i = 0; i < lstVideoChapter.size(); i++) {
            showLocalCourse.lstVideoChapter.add(lstVideoChapter.get(i));
        }
        return showLocalCourseList;
    }


    /**
     * One tab of chapters. Its list holds the same chapter objects as the course's list, and
     * vCourseEntity points back to the course that built it.
     */
    public static class ShowLocalVideoCourseList implements Serializable {
        public String title;
        public List<LocalVideoChapterEntity> lstVideoChapter = new ArrayList<>();
        public LocalVideoCourseEntity vCourseEntity;

        public ShowLocalVideoCourseList(LocalVideoCourseEntity vCourseEntity) {
            this.vCourseEntity = vCourseEntity;
        }
    }

    public boolean isLivePlayBack() {
        return isLivePlayBack;
    }

    public void setLivePlayBack(boolean livePlayBack) {
        isLivePlayBack = livePlayBack;
    }

    public String getLineCourseId() {
        if (!TextUtils.isEmpty(vCourseID)) {//去掉课程id的前缀标志
            // replace removes every occurrence, not just a leading one, with ac removed before
            // lpb. For example, lpbac12 becomes lpb12 and then 12, and any ac elsewhere in the ID
            // is removed too.
            lineCourseId = vCourseID.replace("ac", "");
            lineCourseId = lineCourseId.replace("lpb", "");
        }
        return lineCourseId;
    }

    public void setLineCourseId(String lineCourseId) {
        this.lineCourseId = lineCourseId;
    }

    private int courseType;

    public int getCourseType() {
        // The type is derived only from remark. A remark that XesStringUtils.isSpace accepts, or
        // exactly "0", gives 0, and any other text gives 1.
        if (XesStringUtils.isSpace(remark)) {
            return 0;//双师
        }
        else if ("0".equals(remark)) {
            return 0;//双师
        }
        return 1;//直播回放
    }

    public void setCourseType(int courseType) {
        // Writing remark keeps getCourseType consistent with the stored column. For example,
        // setCourseType(2) stores "2", and getCourseType then returns 1.
        remark = String.valueOf(courseType);
        this.courseType = courseType;
    }

    /**
     * 0未学习、1未完成学习、2完成学习、3暂离、4试学
     */
    public class VideoCourseStudyStatus {
        /**
         * These values match the codes getCurrentStudyStatus returns. It returns 3 and 4 straight
         * from vCourseStatus and picks 0, 1 or 2 from the study percent.
         */
        public static final int LEAVING = 3;
        /**
         * 进入试学的状态
         */
        public static final int TEST_COURSE = 4;
        /**
         * 还未学习的课程，催上课
         */
        public static final int BEGIN_STUDY = 0;
        /**
         * 正在学习
         */
        public static final int GO_TO_STUDY = 1;
        /**
         * 已完成学习，复习课程
         */
        public static final int FINISHED_STUDY = 2;
    }
}
