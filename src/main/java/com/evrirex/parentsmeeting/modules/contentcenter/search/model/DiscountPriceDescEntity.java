/*
 * Has no fields to parcel: writeToParcel writes nothing and the Parcel constructor reads nothing.
 * CREATOR returns a new empty instance on the receiving screen.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠价说明，随课程详情在页面间传递
 */
public class DiscountPriceDescEntity implements Parcelable {

    public DiscountPriceDescEntity() {
    }

    protected DiscountPriceDescEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unparceling finds this by the exact name CREATOR, so it must remain public static final.
     */
    public static final Creator<DiscountPriceDescEntity> CREATOR = new Creator<DiscountPriceDescEntity>() {
        @Override
        public DiscountPriceDescEntity createFromParcel(Parcel in) {
            return new DiscountPriceDescEntity(in);
        }

        @Override
        public DiscountPriceDescEntity[] newArray(int size) {
            return new DiscountPriceDescEntity[size];
        }
    };
}
