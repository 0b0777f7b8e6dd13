/*
 * Parcels as an empty object. Nothing is written or read, so each trip through CREATOR produces a
 * fresh instance without state.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 外教视频，随课程详情在页面间传递
 */
public class ForeignVideoEntity implements Parcelable {

    public ForeignVideoEntity() {
    }

    protected ForeignVideoEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the name CREATOR and stay static for unparceling to locate it.
     */
    public static final Creator<ForeignVideoEntity> CREATOR = new Creator<ForeignVideoEntity>() {
        @Override
        public ForeignVideoEntity createFromParcel(Parcel in) {
            return new ForeignVideoEntity(in);
        }

        @Override
        public ForeignVideoEntity[] newArray(int size) {
            return new ForeignVideoEntity[size];
        }
    };
}
