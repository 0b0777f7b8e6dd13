/*
 * An empty Parcelable: writeToParcel leaves the parcel unchanged and the Parcel constructor reads
 * nothing. Passing it between screens yields a new instance with no state.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程分组的提示，随课程详情在页面间传递
 */
public class CourseGroupingTipsEntity implements Parcelable {

    public CourseGroupingTipsEntity() {
    }

    protected CourseGroupingTipsEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name during unparceling, so its name and static modifier must not change.
     */
    public static final Creator<CourseGroupingTipsEntity> CREATOR = new Creator<CourseGroupingTipsEntity>() {
        @Override
        public CourseGroupingTipsEntity createFromParcel(Parcel in) {
            return new CourseGroupingTipsEntity(in);
        }

        @Override
        public CourseGroupingTipsEntity[] newArray(int size) {
            return new CourseGroupingTipsEntity[size];
        }
    };
}
