/*
 * Groups GradeBean entries under a name and parcels them as the name followed by a typed list. The
 * Parcel constructor reads them back in that order, using GradeBean.CREATOR for each child.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 年级分组（小学、初中、高中），带分组下的年级
 */
public class GradeLevelBean implements Parcelable {
    private String name;
    private List<GradeBean> children;

    public GradeLevelBean() {
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until the field is filled or when a
     * null list was parceled.
     */
    public List<GradeBean> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.children);
    }

    protected GradeLevelBean(Parcel in) {
        this.name = in.readString();
        // Needs GradeBean.CREATOR to rebuild each child. Yields null when writeTypedList was given
        // null.
        this.children = in.createTypedArrayList(GradeBean.CREATOR);
    }

    public static final Parcelable.Creator<GradeLevelBean> CREATOR = new Parcelable.Creator<GradeLevelBean>() {
        @Override
        public GradeLevelBean createFromParcel(Parcel source) {
            return new GradeLevelBean(source);
        }

        @Override
        public GradeLevelBean[] newArray(int size) {
            return new GradeLevelBean[size];
        }
    };
}
