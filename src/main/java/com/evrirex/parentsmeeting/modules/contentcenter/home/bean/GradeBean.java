/*
 * Holds one grade entry as a mutable bean and flattens it into a Parcel so it can move between
 * Android components. writeToParcel and the Parcel constructor must keep the same field order,
 * because Parcel reads are positional. CREATOR is what Android calls to rebuild single instances
 * and arrays.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 年级选择页里的一个年级：id 与所在分组 lid 一起确定一个年级
 */
public class GradeBean implements Parcelable {
    private int id;
    private int lid;
    private String name;
    private int order;
    private String legoType;
    private int level;
    private int divisionId;
    private String divisionName;
    private int similarId;
    private boolean selected;
    /** 选中后要跳转（高中app引导），不作为选中的年级 */
    private boolean shouldJump;

    /**
     * Leaves every field at its default (0, null or false) until the setters run.
     */
    public GradeBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setLegoType(String legoType) {
        this.legoType = legoType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDivisionId(int divisionId) {
        this.divisionId = divisionId;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public void setSimilarId(int similarId) {
        this.similarId = similarId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The class has no setter for shouldJump, and only the Parcel constructor assigns it, so a
     * bean built with new GradeBean() reports false.
     */
    public boolean isShouldJump() {
        return shouldJump;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.lid);
        dest.writeString(this.name);
        dest.writeInt(this.order);
        dest.writeString(this.legoType);
        dest.writeInt(this.level);
        dest.writeInt(this.divisionId);
        dest.writeString(this.divisionName);
        dest.writeInt(this.similarId);
        // Each boolean takes one byte, 1 or 0. The constructor reads any non-zero byte back as
        // true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shouldJump ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Swapping two reads of the
     * same type, such as id and lid, would silently exchange their values.
     */
    protected GradeBean(Parcel in) {
        this.id = in.readInt();
        this.lid = in.readInt();
        this.name = in.readString();
        this.order = in.readInt();
        this.legoType = in.readString();
        this.level = in.readInt();
        this.divisionId = in.readInt();
        this.divisionName = in.readString();
        this.similarId = in.readInt();
        this.selected = in.readByte() != 0;
        this.shouldJump = in.readByte() != 0;
    }

    /**
     * GradeLevelBean passes this creator to createTypedArrayList to rebuild its children.
     */
    public static final Parcelable.Creator<GradeBean> CREATOR = new Parcelable.Creator<GradeBean>() {
        @Override
        public GradeBean createFromParcel(Parcel source) {
            return new GradeBean(source);
        }

        @Override
        public GradeBean[] newArray(int size) {
            return new GradeBean[size];
        }
    };
}
