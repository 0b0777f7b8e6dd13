/*
 * Carries no data: writeToParcel writes nothing and the Parcel constructor reads nothing, so every
 * copy rebuilt through CREATOR is a new empty instance.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程权益，随课程详情在页面间传递
 */
public class CoursePrivilegeEntity implements Parcelable {

    public CoursePrivilegeEntity() {
    }

    protected CoursePrivilegeEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<CoursePrivilegeEntity> CREATOR = new Creator<CoursePrivilegeEntity>() {
        @Override
        public CoursePrivilegeEntity createFromParcel(Parcel in) {
            return new CoursePrivilegeEntity(in);
        }

        @Override
        public CoursePrivilegeEntity[] newArray(int size) {
            return new CoursePrivilegeEntity[size];
        }
    };
}
