/*
 * Holds the data of one teacher entry: ids, names, an image, jump data, type codes, a class id and
 * time, a surplusPerson string and a selected flag. It is Parcelable, and writeToParcel and the
 * Parcel constructor cover all seventeen fields in one fixed order, so adding or moving a field
 * means changing both at the same position. Besides the no-argument constructor, two shortcut
 * constructors fill only the teacher name, or the image and the name. Every other field is left
 * null, 0 or false.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseMallTeacherEntity implements Parcelable {
    private String courseId;
    private String description;
    private String detailScheme;
    /**
     * jumpType and type are int codes with no validation; they are copied unchanged into and out
     * of the parcel.
     */
    private int jumpType;
    private String name;
    private String spell;
    private String teacherId;
    private String teacherImg;
    private String teacherName;
    private String title;
    private int type;
    private String typeName;
    /**
     * Stored as the raw int but exposed only as a boolean through isExcTeacherCourse; there is no
     * int getter.
     */
    private int excTeacherCourse;
    private String classId;
    private String classTime;
    /**
     * The selected state travels with the object, so a parcel round trip keeps it; it is written
     * as the byte 1 or 0.
     */
    private boolean selected;
    /**
     * Kept as a String, not a number, so the value is passed through unchanged.
     */
    private String surplusPerson;

    public CourseMallTeacherEntity(String teacherName) {
        this.teacherName = teacherName;
    }

    public CourseMallTeacherEntity(String teacherImg, String teacherName) {
        this.teacherImg = teacherImg;
        this.teacherName = teacherName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetailScheme() {
        return detailScheme;
    }

    public void setDetailScheme(String detailScheme) {
        this.detailScheme = detailScheme;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * True only when the stored int is exactly 1: for example 1 gives true, while 0, 2 or -1 give
     * false.
     */
    public boolean isExcTeacherCourse() {
        return excTeacherCourse == 1;
    }

    /**
     * Takes the raw int, so the setter and the boolean getter do not mirror each other: after
     * setting 2, isExcTeacherCourse still reports false.
     */
    public void setExcTeacherCourse(int excTeacherCourse) {
        this.excTeacherCourse = excTeacherCourse;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSurplusPerson() {
        return surplusPerson;
    }

    public void setSurplusPerson(String surplusPerson) {
        this.surplusPerson = surplusPerson;
    }

    public CourseMallTeacherEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel holds no field names,
     * so any mismatch shifts every later value without an error.
     */
    protected CourseMallTeacherEntity(Parcel in) {
        this.courseId = in.readString();
        this.description = in.readString();
        this.detailScheme = in.readString();
        this.jumpType = in.readInt();
        this.name = in.readString();
        this.spell = in.readString();
        this.teacherId = in.readString();
        this.teacherImg = in.readString();
        this.teacherName = in.readString();
        this.title = in.readString();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.excTeacherCourse = in.readInt();
        this.classId = in.readString();
        this.classTime = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        this.selected = in.readByte() != 0;
        this.surplusPerson = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseId);
        dest.writeString(this.description);
        dest.writeString(this.detailScheme);
        dest.writeInt(this.jumpType);
        dest.writeString(this.name);
        dest.writeString(this.spell);
        dest.writeString(this.teacherId);
        dest.writeString(this.teacherImg);
        dest.writeString(this.teacherName);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeInt(this.excTeacherCourse);
        dest.writeString(this.classId);
        dest.writeString(this.classTime);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.surplusPerson);
    }

    /**
     * CREATOR is the static field Android's Parcel framework uses to rebuild instances and arrays
     * of this class.
     */
    public static final Creator<CourseMallTeacherEntity> CREATOR = new Creator<CourseMallTeacherEntity>() {
        @Override
        public CourseMallTeacherEntity createFromParcel(Parcel source) {
            return new CourseMallTeacherEntity(source);
        }

        @Override
        public CourseMallTeacherEntity[] newArray(int size) {
            return new CourseMallTeacherEntity[size];
        }
    };
}
