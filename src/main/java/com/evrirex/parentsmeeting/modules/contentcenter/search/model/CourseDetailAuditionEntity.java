/*
 * Carries no fields across a parcel: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. CREATOR therefore rebuilds an empty instance, which can still ride in an Intent or
 * Bundle with the course details.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程的试听，随课程详情在页面间传递
 */
public class CourseDetailAuditionEntity implements Parcelable {

    public CourseDetailAuditionEntity() {
    }

    protected CourseDetailAuditionEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static, final and
     * called CREATOR.
     */
    public static final Creator<CourseDetailAuditionEntity> CREATOR = new Creator<CourseDetailAuditionEntity>() {
        @Override
        public CourseDetailAuditionEntity createFromParcel(Parcel in) {
            return new CourseDetailAuditionEntity(in);
        }

        @Override
        public CourseDetailAuditionEntity[] newArray(int size) {
            return new CourseDetailAuditionEntity[size];
        }
    };
}
