/*
 * Holds a teacher's image, name and description plus an id, a hint and an int flag, and parcels
 * all six so the teacher can travel with course data between screens. The public constructors set
 * only image, name and description. Id, hint and excTeacherCourse stay null or 0 until their
 * setters run. The Parcel constructor reads in the same order writeToParcel writes.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程的老师：头像、姓名和介绍
 */
public class CourseMallTeacherEntity implements Parcelable {
    private String teacherImg;
    private String teacherName;
    private String teacherDesc;
    private String teacherId;
    private String teacherHint;
    private int excTeacherCourse;

    public String getTeacherImg() {
        return teacherImg;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherDesc() {
        return teacherDesc;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherHint() {
        return teacherHint;
    }

    public void setTeacherHint(String teacherHint) {
        this.teacherHint = teacherHint;
    }

    public int getExcTeacherCourse() {
        return excTeacherCourse;
    }

    public void setExcTeacherCourse(int excTeacherCourse) {
        this.excTeacherCourse = excTeacherCourse;
    }

    /**
     * Delegates with an empty description, so getTeacherDesc returns "" rather than null for
     * teachers built this way.
     */
    public CourseMallTeacherEntity(String teacherImg, String teacherName) {
        this(teacherImg, teacherName, "");
    }

    /**
     * Stores the three arguments as given, including null.
     */
    public CourseMallTeacherEntity(String teacherImg, String teacherName, String teacherDesc) {
        this.teacherImg = teacherImg;
        this.teacherName = teacherName;
        this.teacherDesc = teacherDesc;
    }

    /**
     * Six reads matching the six writes below: five strings, then one int. A null string written
     * by writeString comes back as null.
     */
    protected CourseMallTeacherEntity(Parcel in) {
        teacherImg = in.readString();
        teacherName = in.readString();
        teacherDesc = in.readString();
        teacherId = in.readString();
        teacherHint = in.readString();
        excTeacherCourse = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teacherImg);
        dest.writeString(teacherName);
        dest.writeString(teacherDesc);
        dest.writeString(teacherId);
        dest.writeString(teacherHint);
        dest.writeInt(excTeacherCourse);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseMallTeacherEntity> CREATOR = new Creator<CourseMallTeacherEntity>() {
        @Override
        public CourseMallTeacherEntity createFromParcel(Parcel in) {
            return new CourseMallTeacherEntity(in);
        }

        @Override
        public CourseMallTeacherEntity[] newArray(int size) {
            return new CourseMallTeacherEntity[size];
        }
    };
}
