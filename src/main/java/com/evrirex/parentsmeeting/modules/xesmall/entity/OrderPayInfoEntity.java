/*
 * Pairs a title and a price string with an int type, as a Parcelable so it can be written to and
 * rebuilt from an Android Parcel.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderPayInfoEntity implements Parcelable {
    private String price;
    private int type;
    /**
     * Public with no accessors, unlike price and type, so callers read and write it directly.
     */
    public String title;

    /**
     * Leaves type at 0. The arguments come title first, then price.
     */
    public OrderPayInfoEntity(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OrderPayInfoEntity() {
    }

    /**
     * The order is price, type, title, matching writeToParcel rather than the constructor's
     * title-first order.
     */
    protected OrderPayInfoEntity(Parcel in) {
        this.price = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.price);
        dest.writeInt(this.type);
        dest.writeString(this.title);
    }

    public static final Creator<OrderPayInfoEntity> CREATOR = new Creator<OrderPayInfoEntity>() {
        @Override
        public OrderPayInfoEntity createFromParcel(Parcel source) {
            return new OrderPayInfoEntity(source);
        }

        @Override
        public OrderPayInfoEntity[] newArray(int size) {
            return new OrderPayInfoEntity[size];
        }
    };
}
