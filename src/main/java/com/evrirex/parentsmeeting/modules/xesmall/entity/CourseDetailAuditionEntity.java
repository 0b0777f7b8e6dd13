/*
 * Holds one audition entry for a course detail screen and moves it between Android components as a
 * Parcelable. The entry has a url, a chapter, an image url, a name and a teacher name. All five
 * fields are strings, written and read back in one fixed order. A new field must be added at the
 * same position in both writeToParcel and the parcel constructor.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseDetailAuditionEntity implements Parcelable {
    private String auditionUrl;
    private String chapter;
    private String imgUrl;
    private String name;
    private String teacherName;

    public String getAuditionUrl() {
        return auditionUrl;
    }

    public void setAuditionUrl(String auditionUrl) {
        this.auditionUrl = auditionUrl;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Lets the object be created empty and filled through setters, in addition to being built from
     * a parcel.
     */
    public CourseDetailAuditionEntity() {
    }

    /**
     * Reads the strings in the order writeToParcel wrote them. Swapping two reads would not fail;
     * it would silently put, say, the chapter text into auditionUrl.
     */
    protected CourseDetailAuditionEntity(Parcel in) {
        this.auditionUrl = in.readString();
        this.chapter = in.readString();
        this.imgUrl = in.readString();
        this.name = in.readString();
        this.teacherName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.auditionUrl);
        dest.writeString(this.chapter);
        dest.writeString(this.imgUrl);
        dest.writeString(this.name);
        dest.writeString(this.teacherName);
    }

    /**
     * The Android runtime looks this up through the public static CREATOR field name, so renaming
     * it breaks unparceling.
     */
    public static final Creator<CourseDetailAuditionEntity> CREATOR = new Creator<CourseDetailAuditionEntity>() {
        @Override
        public CourseDetailAuditionEntity createFromParcel(Parcel source) {
            return new CourseDetailAuditionEntity(source);
        }

        @Override
        public CourseDetailAuditionEntity[] newArray(int size) {
            return new CourseDetailAuditionEntity[size];
        }
    };
}
