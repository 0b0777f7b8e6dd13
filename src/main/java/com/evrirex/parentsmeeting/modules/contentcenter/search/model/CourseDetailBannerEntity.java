/*
 * Parcels as an empty object: writeToParcel adds no bytes and the Parcel constructor consumes
 * none. A round trip through CREATOR gives a new instance equal in content to one from the no-arg
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程详情的轮播图，随课程详情在页面间传递
 */
public class CourseDetailBannerEntity implements Parcelable {

    public CourseDetailBannerEntity() {
    }

    protected CourseDetailBannerEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unparceling looks up this static field by the exact name CREATOR, so renaming it breaks
     * reading the type back.
     */
    public static final Creator<CourseDetailBannerEntity> CREATOR = new Creator<CourseDetailBannerEntity>() {
        @Override
        public CourseDetailBannerEntity createFromParcel(Parcel in) {
            return new CourseDetailBannerEntity(in);
        }

        @Override
        public CourseDetailBannerEntity[] newArray(int size) {
            return new CourseDetailBannerEntity[size];
        }
    };
}
