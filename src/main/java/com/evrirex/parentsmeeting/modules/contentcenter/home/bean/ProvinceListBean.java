/*
 * A Parcelable pairing a province id with a list of ProvinceEntity objects. writeToParcel writes
 * the id and then the list. The Parcel constructor reads them back in the same order through
 * CREATOR.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrirex.common.business.province.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListBean implements Parcelable {
    /**
     * 地区id
     */
    private String provinceId;
    /**
     * 省份信息集合
     */
    private List<ProvinceEntity> provinceList;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<ProvinceEntity> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceEntity> provinceList) {
        this.provinceList = provinceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.provinceId);
        // Uses the untyped writeList, so each element is written as a generic value, and reading
        // needs a class loader that can find ProvinceEntity.
        dest.writeList(this.provinceList);
    }

    public ProvinceListBean() {
    }

    protected ProvinceListBean(Parcel in) {
        this.provinceId = in.readString();
        // A fresh list is created first because Parcel.readList adds entries into the list it is
        // given, not into a new one.
        this.provinceList = new ArrayList<ProvinceEntity>();
        // The ProvinceEntity class loader lets the unmarshalling step find the element class.
        in.readList(this.provinceList, ProvinceEntity.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances; it delegates to the protected Parcel constructor.
     */
    public static final Creator<ProvinceListBean> CREATOR = new Creator<ProvinceListBean>() {
        @Override
        public ProvinceListBean createFromParcel(Parcel source) {
            return new ProvinceListBean(source);
        }

        @Override
        public ProvinceListBean[] newArray(int size) {
            return new ProvinceListBean[size];
        }
    };

    @Override
    public String toString() {
        return "ProvinceListBean{" +
                "provinceId='" + provinceId + '\'' +
                ", provinceList=" + provinceList +
                '}';
    }
}
