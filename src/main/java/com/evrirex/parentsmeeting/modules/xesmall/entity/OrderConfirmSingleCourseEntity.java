/*
 * Passes a product id and a price, both strings, through a Parcel using public fields with no
 * accessors. The Parcel constructor reads price before product_id, matching the order in which
 * writeToParcel writes them. Swapping the order on one side only would put each value into the
 * other field.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderConfirmSingleCourseEntity implements Parcelable {
    public String price;
    public String product_id;

    public OrderConfirmSingleCourseEntity() {
    }

    protected OrderConfirmSingleCourseEntity(Parcel in) {
        this.price = in.readString();
        this.product_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.price);
        dest.writeString(this.product_id);
    }

    public static final Creator<OrderConfirmSingleCourseEntity> CREATOR = new Creator<OrderConfirmSingleCourseEntity>() {
        @Override
        public OrderConfirmSingleCourseEntity createFromParcel(Parcel source) {
            return new OrderConfirmSingleCourseEntity(source);
        }

        @Override
        public OrderConfirmSingleCourseEntity[] newArray(int size) {
            return new OrderConfirmSingleCourseEntity[size];
        }
    };
}
