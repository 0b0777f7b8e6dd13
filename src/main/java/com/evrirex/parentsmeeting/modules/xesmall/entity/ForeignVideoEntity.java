/*
 * Carries a video's title, URL and a list of hint strings between Android components as a
 * Parcelable. writeToParcel writes hintList, title and videoUrl in that order, and the Parcel
 * constructor reads them back in the same order. Any new field has to be added at the same
 * position in both methods.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ForeignVideoEntity implements Parcelable {
    private List<String> hintList;
    private String title;
    private String videoUrl;

    public List<String> getHintList() {
        return hintList;
    }

    public void setHintList(List<String> hintList) {
        this.hintList = hintList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public ForeignVideoEntity() {
    }

    protected ForeignVideoEntity(Parcel in) {
        // A hint list written as null comes back as null from createStringArrayList, not as an
        // empty list.
        this.hintList = in.createStringArrayList();
        this.title = in.readString();
        this.videoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.hintList);
        dest.writeString(this.title);
        dest.writeString(this.videoUrl);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances and arrays of this type
     * from a Parcel; it delegates to the Parcel constructor.
     */
    public static final Creator<ForeignVideoEntity> CREATOR = new Creator<ForeignVideoEntity>() {
        @Override
        public ForeignVideoEntity createFromParcel(Parcel source) {
            return new ForeignVideoEntity(source);
        }

        @Override
        public ForeignVideoEntity[] newArray(int size) {
            return new ForeignVideoEntity[size];
        }
    };
}
