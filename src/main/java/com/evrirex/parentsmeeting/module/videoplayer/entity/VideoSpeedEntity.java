/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. CREATOR therefore returns a fresh empty instance, and newArray returns an array of
 * nulls.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体验课科学 AI 事件（LiveExperienceEntity.sciAiEvent）；没有文件读它的字段，只随体验课实体一起打包传递
 */
public class VideoSpeedEntity implements Parcelable {

    public VideoSpeedEntity() {
    }

    protected VideoSpeedEntity(Parcel in) {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<VideoSpeedEntity> CREATOR = new Creator<VideoSpeedEntity>() {
        @Override
        public VideoSpeedEntity createFromParcel(Parcel source) {
            return new VideoSpeedEntity(source);
        }

        @Override
        public VideoSpeedEntity[] newArray(int size) {
            return new VideoSpeedEntity[size];
        }
    };
}
