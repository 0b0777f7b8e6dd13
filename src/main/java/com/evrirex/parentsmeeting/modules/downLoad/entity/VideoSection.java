/*
 * Download record for one section of a course. It adds to the base record the course, chapter and
 * section names and ids, plus term, subject, order, size, plan and extra flag columns. The
 * nine-argument constructor builds uniqueIdentify from the three ids, and the base equals and
 * hashCode depend on that value. Parcelling appends these fields after the base ones, and copy
 * takes only size and duration on top of the base download state.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import android.os.Parcel;

import org.xutils.xutils.db.annotation.Column;

/**
 * 一节课的下载项：课程、章节、讲次的信息，uniqueIdentify 为 课程-章节-讲次
 */
public class VideoSection extends SegmentSet {
    @Column(name = "vCourseTeacherData")
    public String vCourseTeacherData = "";
    @Column(name = "stuCouId")
    public String stuCouId = "";
    @Column(name = "vCourseID")
    public String vCourseID = "";
    @Column(name = "vCourseName")
    public String vCourseName = "";
    @Column(name = "vChapterID")
    public String vChapterID = "";
    @Column(name = "vChapterName")
    public String vChapterName = "";
    @Column(name = "vSectionID")
    public String vSectionID = "";
    @Column(name = "vSectionName")
    public String vSectionName = "";
    @Column(name = "courseType")
    public int courseType;
    @Column(name = "vTermID")
    public String vTermID = "";
    @Column(name = "vSubjectID")
    public String vSubjectID = "";
    @Column(name = "vSectionOrder")
    public int vSectionOrder;
    @Column(name = "vSectionSize")
    public long vSectionSize;
    @Column(name = "vIsCourseOutOfDate")
    public int vIsCourseOutOfDate;
    @Column(name = "planPattern")
    public int planPattern;
    /** 是否辅导课 */
    @Column(name = "addition5")
    public int addition5;
    /** 1 为精品课 */
    @Column(name = "addition6")
    public int addition6;
    @Column(name = "addition7")
    public String addition7 = "";
    @Column(name = "duration")
    public long duration;

    public VideoSection() {
    }

    /**
     * The three ids are joined with hyphens, so c1, ch2 and s3 give c1-ch2-s3, and a null argument
     * appears as the text null. Term, subject, order, size and the extra flags keep their defaults
     * until they are assigned.
     */
    public VideoSection(String vcourse_teacherdata, String vstuCourseID, String vcourse_id, String vcourse_name,
                        String vchapterid, String vchapter_name, String vsectionid, String vsection_name,
                        int coursetype) {
        this.vCourseTeacherData = vcourse_teacherdata;
        this.stuCouId = vstuCourseID;
        this.vCourseID = vcourse_id;
        this.vCourseName = vcourse_name;
        this.vChapterID = vchapterid;
        this.vChapterName = vchapter_name;
        this.vSectionID = vsectionid;
        this.vSectionName = vsection_name;
        this.courseType = coursetype;
        this.uniqueIdentify = vcourse_id + "-" + vchapterid + "-" + vsectionid;
    }

    /**
     * Reads in writeToParcel's order, which puts subject before term, unlike the field
     * declarations. The two methods must change together.
     */
    public VideoSection(Parcel in) {
        super(in);
        vCourseTeacherData = in.readString();
        stuCouId = in.readString();
        vCourseID = in.readString();
        vCourseName = in.readString();
        vChapterID = in.readString();
        vChapterName = in.readString();
        vSectionID = in.readString();
        vSectionName = in.readString();
        courseType = in.readInt();
        vSubjectID = in.readString();
        vTermID = in.readString();
        vSectionOrder = in.readInt();
        vSectionSize = in.readLong();
        vIsCourseOutOfDate = in.readInt();
        planPattern = in.readInt();
        addition5 = in.readInt();
        addition6 = in.readInt();
        addition7 = in.readString();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first because CREATOR and the Parcel constructors read the base
        // part before this one.
        super.writeToParcel(dest, flags);
        dest.writeString(vCourseTeacherData);
        dest.writeString(stuCouId);
        dest.writeString(vCourseID);
        dest.writeString(vCourseName);
        dest.writeString(vChapterID);
        dest.writeString(vChapterName);
        dest.writeString(vSectionID);
        dest.writeString(vSectionName);
        dest.writeInt(courseType);
        dest.writeString(vSubjectID);
        dest.writeString(vTermID);
        dest.writeInt(vSectionOrder);
        dest.writeLong(vSectionSize);
        dest.writeInt(vIsCourseOutOfDate);
        dest.writeInt(planPattern);
        dest.writeInt(addition5);
        dest.writeInt(addition6);
        dest.writeString(addition7);
        dest.writeLong(duration);
    }

    @Override
    public void copy(SegmentSet segmentSet) {
        super.copy(segmentSet);
        // From another VideoSection, only size and duration are taken; names and ids stay as they
        // were.
        if (segmentSet instanceof VideoSection) {
            VideoSection section = (VideoSection) segmentSet;
            this.vSectionSize = section.vSectionSize;
            this.duration = section.duration;
        }
    }

    public String getvCourseTeacherData() {
        return vCourseTeacherData;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public String getvCourseID() {
        return vCourseID;
    }

    public String getvCourseName() {
        return vCourseName;
    }

    public String getvChapterID() {
        return vChapterID;
    }

    public String getvChapterName() {
        return vChapterName;
    }

    public String getvSectionID() {
        return vSectionID;
    }

    public String getvSectionName() {
        return vSectionName;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getvTermID() {
        return vTermID;
    }

    public String getvSubjectID() {
        return vSubjectID;
    }

    public int getvSectionOrder() {
        return vSectionOrder;
    }

    public long getvSectionSize() {
        return vSectionSize;
    }

    public int getvIsCourseOutOfDate() {
        return vIsCourseOutOfDate;
    }

    public int getPlanPattern() {
        return planPattern;
    }

    /**
     * Narrowing to byte leaves values from -128 to 127 unchanged, so 1 stays 1; larger values
     * wrap.
     */
    public byte getAddition5() {
        return (byte) addition5;
    }

    public byte getAddition6() {
        return (byte) addition6;
    }

    public String getAddition7() {
        return addition7;
    }

    /**
     * Only the value 1 counts; any other value, including 2, gives false.
     */
    public boolean isAdditionalCourse() {
        return addition5 == 1;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
