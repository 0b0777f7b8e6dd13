/*
 * Describes a gift course in an order: its id, name, subject tag, tag and the teacher's name and
 * avatar, all as Strings. It can be handed between Android components as a Parcelable. The six
 * fields are written and read in one fixed order, so adding or moving a field means changing
 * writeToParcel and the Parcel constructor together.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGiftCourseInfoEntity implements Parcelable {
    private String id;
    private String name;
    private String subjectTag;
    private String tag;
    private String teacherAvatar;
    private String teacherName;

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

    public String getSubjectTag() {
        return subjectTag;
    }

    public void setSubjectTag(String subjectTag) {
        this.subjectTag = subjectTag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public OrderGiftCourseInfoEntity() {
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them. Parcel.readString returns
     * null for a string written as null, so unset fields survive the round trip.
     */
    protected OrderGiftCourseInfoEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.subjectTag = in.readString();
        this.tag = in.readString();
        this.teacherAvatar = in.readString();
        this.teacherName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.subjectTag);
        dest.writeString(this.tag);
        dest.writeString(this.teacherAvatar);
        dest.writeString(this.teacherName);
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances. newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<OrderGiftCourseInfoEntity> CREATOR = new Creator<OrderGiftCourseInfoEntity>() {
        @Override
        public OrderGiftCourseInfoEntity createFromParcel(Parcel source) {
            return new OrderGiftCourseInfoEntity(source);
        }

        @Override
        public OrderGiftCourseInfoEntity[] newArray(int size) {
            return new OrderGiftCourseInfoEntity[size];
        }
    };
}
