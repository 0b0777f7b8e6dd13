/*
 * Writes and reads no fields, so a parceled instance comes back as a fresh empty object from
 * CREATOR. It exists so the grouping slot can travel with course details between screens.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程的分组（班型），随课程详情在页面间传递
 */
public class CourseGroupingEntity implements Parcelable {

    public CourseGroupingEntity() {
    }

    protected CourseGroupingEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the exact name CREATOR and stay public static final, because unparceling finds it
     * by that name.
     */
    public static final Creator<CourseGroupingEntity> CREATOR = new Creator<CourseGroupingEntity>() {
        @Override
        public CourseGroupingEntity createFromParcel(Parcel in) {
            return new CourseGroupingEntity(in);
        }

        @Override
        public CourseGroupingEntity[] newArray(int size) {
            return new CourseGroupingEntity[size];
        }
    };
}
