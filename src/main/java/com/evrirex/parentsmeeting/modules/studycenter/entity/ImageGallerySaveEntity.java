/*
 * Carries a course id, a subject id and a grade id between Android components as a Parcelable.
 * Each field has a plain getter and setter. The parcel constructor reads the strings in the same
 * course, subject, grade order that writeToParcel writes them.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存图片到本地相册的时候所需要的数据的data类
 */
public class ImageGallerySaveEntity implements Parcelable {
    private String courseId;
    private String subjectId;
    private String gradeId;

    public ImageGallerySaveEntity() {
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }


    /**
     * The read order must stay in step with writeToParcel. Because all three fields are strings,
     * swapping two reads would silently swap their ids.
     */
    protected ImageGallerySaveEntity(Parcel in) {
        courseId = in.readString();
        subjectId = in.readString();
        gradeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(subjectId);
        dest.writeString(gradeId);
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a parcel and to create arrays of them.
     */
    public static final Creator<ImageGallerySaveEntity> CREATOR = new Creator<ImageGallerySaveEntity>() {
        @Override
        public ImageGallerySaveEntity createFromParcel(Parcel in) {
            return new ImageGallerySaveEntity(in);
        }

        @Override
        public ImageGallerySaveEntity[] newArray(int size) {
            return new ImageGallerySaveEntity[size];
        }
    };
}
