/*
 * Pairs a description with a price string and makes the pair Parcelable; the price stays text, so
 * no number formatting or parsing happens here.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountPriceDescEntity implements Parcelable {
    private String desc;
    private String price;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public DiscountPriceDescEntity() {
    }

    /**
     * Reads desc and then price, the same order writeToParcel writes them; swapping one side only
     * would exchange the two values.
     */
    protected DiscountPriceDescEntity(Parcel in) {
        this.desc = in.readString();
        this.price = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.price);
    }

    /**
     * CREATOR rebuilds instances and arrays for Android's Parcel framework.
     */
    public static final Creator<DiscountPriceDescEntity> CREATOR = new Creator<DiscountPriceDescEntity>() {
        @Override
        public DiscountPriceDescEntity createFromParcel(Parcel source) {
            return new DiscountPriceDescEntity(source);
        }

        @Override
        public DiscountPriceDescEntity[] newArray(int size) {
            return new DiscountPriceDescEntity[size];
        }
    };
}
