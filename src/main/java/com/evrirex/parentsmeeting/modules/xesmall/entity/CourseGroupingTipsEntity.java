/*
 * Holds a title, a text and a link for the group-buy explanation. The fields are private and only
 * have getters, so outside code cannot change them through this class. It implements Parcelable so
 * it can be passed in an Android Bundle or Intent.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拼团说明：标题、文字和说明页地址
 */
public class CourseGroupingTipsEntity implements Parcelable {
    private String title;
    private String text;
    private String href;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getHref() {
        return href;
    }

    public CourseGroupingTipsEntity() {
    }

    protected CourseGroupingTipsEntity(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * CREATOR is the static field that Android's Parcel looks up by name to rebuild instances;
     * each rebuild goes through the protected Parcel constructor.
     */
    public static final Creator<CourseGroupingTipsEntity> CREATOR = new Creator<CourseGroupingTipsEntity>() {
        @Override
        public CourseGroupingTipsEntity createFromParcel(Parcel source) {
            return new CourseGroupingTipsEntity(source);
        }

        @Override
        public CourseGroupingTipsEntity[] newArray(int size) {
            return new CourseGroupingTipsEntity[size];
        }
    };
}
