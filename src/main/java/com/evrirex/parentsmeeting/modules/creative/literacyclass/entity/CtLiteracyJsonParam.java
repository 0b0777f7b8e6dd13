/*
 * Entry parameters for the detail page: the student course id, the course and plan ids and names,
 * a source type and an int course type. It implements Parcelable so the whole object can travel in
 * an Intent or Bundle. The protected constructor and writeToParcel must read and write the seven
 * fields in the same order and with the same types: six Strings, then one int.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 素材课堂详情页的入参：模块 studiousworld 的 extrakey_jsonparam，或整个对象作为 Parcelable 传入
 */
public class CtLiteracyJsonParam implements Parcelable {
    private String stuCouId;
    private String courseId;
    private String planId;
    private String planName;
    private String courseName;
    private String sourceType;
    private int courseType;

    /**
     * Empty constructor for building the object field by field, or for parsing.
     */
    public CtLiteracyJsonParam() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both methods, or every later field reads the wrong value.
     */
    protected CtLiteracyJsonParam(Parcel in) {
        stuCouId = in.readString();
        courseId = in.readString();
        planId = in.readString();
        planName = in.readString();
        courseName = in.readString();
        sourceType = in.readString();
        courseType = in.readInt();
    }

    /**
     * The Android Parcelable contract looks up this static field to rebuild instances; newArray
     * supports typed array creation.
     */
    public static final Creator<CtLiteracyJsonParam> CREATOR = new Creator<CtLiteracyJsonParam>() {
        @Override
        public CtLiteracyJsonParam createFromParcel(Parcel in) {
            return new CtLiteracyJsonParam(in);
        }

        @Override
        public CtLiteracyJsonParam[] newArray(int size) {
            return new CtLiteracyJsonParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stuCouId);
        dest.writeString(courseId);
        dest.writeString(planId);
        dest.writeString(planName);
        dest.writeString(courseName);
        dest.writeString(sourceType);
        // Unset, courseType reads back as 0, while unset Strings read back as null.
        dest.writeInt(courseType);
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }
}
