/*
 * Holds two lists attached to an order, one of OrderGiftDiscountCouponInfoEntity and one of
 * OrderGiftCourseInfoEntity, with plain accessors and support for both Android parceling and Java
 * serialization. writeToParcel writes the coupon list and then the course list. The Parcel
 * constructor reads them back in that same order into new ArrayLists, so the two methods must
 * always change together.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderGiftInfoChildEntity implements Parcelable, Serializable {

    private List<OrderGiftDiscountCouponInfoEntity> discountCouponInfo;
    private List<OrderGiftCourseInfoEntity> courseInfo;

    public List<OrderGiftDiscountCouponInfoEntity> getDiscountCouponInfo() {
        return discountCouponInfo;
    }

    public void setDiscountCouponInfo(List<OrderGiftDiscountCouponInfoEntity> discountCouponInfo) {
        this.discountCouponInfo = discountCouponInfo;
    }

    public List<OrderGiftCourseInfoEntity> getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(List<OrderGiftCourseInfoEntity> courseInfo) {
        this.courseInfo = courseInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written together with its class name, which is why the reader can
        // rebuild the elements given only a class loader.
        dest.writeList(this.discountCouponInfo);
        dest.writeList(this.courseInfo);
    }

    public OrderGiftInfoChildEntity() {
    }

    protected OrderGiftInfoChildEntity(Parcel in) {
        // readList appends into the list it is given, so a fresh list is created first. A list
        // that was written as null therefore comes back empty rather than null.
        this.discountCouponInfo = new ArrayList<OrderGiftDiscountCouponInfoEntity>();
        in.readList(this.discountCouponInfo, OrderGiftDiscountCouponInfoEntity.class.getClassLoader());
        this.courseInfo = new ArrayList<OrderGiftCourseInfoEntity>();
        in.readList(this.courseInfo, OrderGiftCourseInfoEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderGiftInfoChildEntity> CREATOR = new Parcelable.Creator<OrderGiftInfoChildEntity>() {
        @Override
        public OrderGiftInfoChildEntity createFromParcel(Parcel source) {
            return new OrderGiftInfoChildEntity(source);
        }

        @Override
        public OrderGiftInfoChildEntity[] newArray(int size) {
            return new OrderGiftInfoChildEntity[size];
        }
    };
}
