/*
 * A Parcelable holder for a grade list, its tip strings, a display-info string and a default
 * grade. Parcel writing and both reading paths use the same field order. defaultGrade is held only
 * in memory and is not carried through the parcel.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GradeListBean implements Parcelable {
    /**
     * Written with writeTypedList and read back with GradeLevelBean.CREATOR, so each element is
     * flattened and rebuilt as a GradeLevelBean.
     */
    private List<GradeLevelBean> grades;
    private String gradeTip;
    private String gradeTipHome;
    /**
     * Not written by writeToParcel, so a copy rebuilt from a parcel has this as null, and
     * readFromParcel leaves an existing value unchanged.
     */
    private GradeBean defaultGrade;
    private String showInfo;

    public List<GradeLevelBean> getGrades() {
        return grades;
    }

    public void setGrades(List<GradeLevelBean> grades) {
        this.grades = grades;
    }

    public String getGradeTip() {
        return gradeTip;
    }

    public void setGradeTip(String gradeTip) {
        this.gradeTip = gradeTip;
    }

    public String getGradeTipHome() {
        return gradeTipHome;
    }

    public void setGradeTipHome(String gradeTipHome) {
        this.gradeTipHome = gradeTipHome;
    }

    public String getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }

    public GradeListBean() {
    }

    @Override
    public String toString() {
        return "GradeListBean{" +
                "gradeTip=" + gradeTip + "gradeTipHome=" + gradeTipHome +
                "grades=" + grades +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order gradeTip, gradeTipHome, showInfo, grades must match readFromParcel and the
        // Parcel constructor exactly; a mismatch would shift every later value.
        dest.writeString(this.gradeTip);
        dest.writeString(this.gradeTipHome);
        dest.writeString(this.showInfo);
        dest.writeTypedList(this.grades);
    }

    /**
     * Refills an existing instance in place, using the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.gradeTip = source.readString();
        this.gradeTipHome = source.readString();
        this.showInfo = source.readString();
        this.grades = source.createTypedArrayList(GradeLevelBean.CREATOR);
    }

    protected GradeListBean(Parcel in) {
        this.gradeTip = in.readString();
        this.gradeTipHome = in.readString();
        this.showInfo = in.readString();
        this.grades = in.createTypedArrayList(GradeLevelBean.CREATOR);
    }

    /**
     * Used by Android to rebuild instances from a Parcel; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<GradeListBean> CREATOR = new Parcelable.Creator<GradeListBean>() {
        @Override
        public GradeListBean createFromParcel(Parcel source) {
            return new GradeListBean(source);
        }

        @Override
        public GradeListBean[] newArray(int size) {
            return new GradeListBean[size];
        }
    };

    public GradeBean getDefaultGrade() {
        return defaultGrade;
    }

    public void setDefaultGrade(GradeBean defaultGrade) {
        this.defaultGrade = defaultGrade;
    }
}
