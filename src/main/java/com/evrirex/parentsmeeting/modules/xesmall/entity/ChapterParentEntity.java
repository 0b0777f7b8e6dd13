/*
 * Groups a named list of ChapterEntity items so they can be passed between Android components
 * through Parcel and also by Java serialization. The parcel constructor reads the list and then
 * the name, in the same order that writeToParcel writes them. Changing one order without the other
 * would mix up the fields.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ChapterParentEntity implements Serializable, Parcelable {
    private List<ChapterEntity> lstLiveChapter;
    private String name;

    public ChapterParentEntity() {
    }

    protected ChapterParentEntity(Parcel in) {
        // Rebuilds each chapter with ChapterEntity.CREATOR. A null list written by writeTypedList
        // comes back as null rather than as an empty list.
        lstLiveChapter = in.createTypedArrayList(ChapterEntity.CREATOR);
        name = in.readString();
    }

    public List<ChapterEntity> getLstLiveChapter() {
        return lstLiveChapter;
    }

    public void setLstLiveChapter(List<ChapterEntity> lstLiveChapter) {
        this.lstLiveChapter = lstLiveChapter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lstLiveChapter);
        dest.writeString(name);
    }

    /**
     * The Android runtime finds this through the public static CREATOR field name, so renaming it
     * breaks unparceling.
     */
    public static final Creator<ChapterParentEntity> CREATOR = new Creator<ChapterParentEntity>() {
        @Override
        public ChapterParentEntity createFromParcel(Parcel in) {
            return new ChapterParentEntity(in);
        }

        @Override
        public ChapterParentEntity[] newArray(int size) {
            return new ChapterParentEntity[size];
        }
    };
}
