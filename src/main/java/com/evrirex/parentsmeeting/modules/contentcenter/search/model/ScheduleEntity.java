/*
 * Writes no fields and reads none, so a copy passed between screens is a new empty instance made
 * by CREATOR.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程的排课，随课程详情在页面间传递
 */
public class ScheduleEntity implements Parcelable {

    public ScheduleEntity() {
    }

    protected ScheduleEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unparceling relies on this exact static field name.
     */
    public static final Creator<ScheduleEntity> CREATOR = new Creator<ScheduleEntity>() {
        @Override
        public ScheduleEntity createFromParcel(Parcel in) {
            return new ScheduleEntity(in);
        }

        @Override
        public ScheduleEntity[] newArray(int size) {
            return new ScheduleEntity[size];
        }
    };
}
