/*
 * A lesson section with a name, an id and a video web path. It can travel through Java
 * serialization or an Android Parcel. writeToParcel writes the three strings in the order name,
 * sectionId, videoWebPath, and the Parcel constructor reads them back in that same order. CREATOR
 * calls that constructor to rebuild instances.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SectionEntity implements Serializable, Parcelable {
    private String name;
    private String sectionId;
    private String videoWebPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getVideoWebPath() {
        return videoWebPath;
    }

    public void setVideoWebPath(String videoWebPath) {
        this.videoWebPath = videoWebPath;
    }

    public SectionEntity() {
    }

    /**
     * The reads must follow writeToParcel's order exactly. All three fields are Strings, so
     * swapping two reads would silently put values into the wrong fields without any error.
     */
    protected SectionEntity(Parcel in) {
        this.name = in.readString();
        this.sectionId = in.readString();
        this.videoWebPath = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.sectionId);
        dest.writeString(this.videoWebPath);
    }

    /**
     * The static CREATOR field is required by Parcelable to recreate objects. newArray only
     * allocates an array whose slots are all null.
     */
    public static final Creator<SectionEntity> CREATOR = new Creator<SectionEntity>() {
        @Override
        public SectionEntity createFromParcel(Parcel source) {
            return new SectionEntity(source);
        }

        @Override
        public SectionEntity[] newArray(int size) {
            return new SectionEntity[size];
        }
    };
}
