/*
 * Carries the button text, description and link strings of a contract item, plus two flags, as an
 * Android Parcelable. writeToParcel flattens the five fields and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order, so the two methods must always change
 * together.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderPayContractEntity implements Parcelable {
    private String constractBtn;
    private String constractDesc;
    private String constractLink;
    /**
     * default is a reserved word in Java, so the field carries a trailing underscore and its
     * accessors are named isDefault and setDefault.
     */
    private boolean default_;
    private boolean show;

    public String getConstractBtn() {
        return constractBtn;
    }

    public void setConstractBtn(String constractBtn) {
        this.constractBtn = constractBtn;
    }

    public String getConstractDesc() {
        return constractDesc;
    }

    public void setConstractDesc(String constractDesc) {
        this.constractDesc = constractDesc;
    }

    public String getConstractLink() {
        return constractLink;
    }

    public void setConstractLink(String constractLink) {
        this.constractLink = constractLink;
    }

    public boolean isDefault() {
        return default_;
    }

    public void setDefault(boolean default_) {
        this.default_ = default_;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public OrderPayContractEntity() {
    }

    /**
     * Reads in the exact order writeToParcel wrote. Any nonzero byte becomes true, so only the 0
     * written for false gives false.
     */
    protected OrderPayContractEntity(Parcel in) {
        this.constractBtn = in.readString();
        this.constractDesc = in.readString();
        this.constractLink = in.readString();
        this.default_ = in.readByte() != 0;
        this.show = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.constractBtn);
        dest.writeString(this.constractDesc);
        dest.writeString(this.constractLink);
        // Each boolean goes out as one byte, 1 for true and 0 for false, matching the readByte
        // checks in the Parcel constructor.
        dest.writeByte(this.default_ ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
    }

    public static final Creator<OrderPayContractEntity> CREATOR = new Creator<OrderPayContractEntity>() {
        @Override
        public OrderPayContractEntity createFromParcel(Parcel source) {
            return new OrderPayContractEntity(source);
        }

        @Override
        public OrderPayContractEntity[] newArray(int size) {
            return new OrderPayContractEntity[size];
        }
    };
}
