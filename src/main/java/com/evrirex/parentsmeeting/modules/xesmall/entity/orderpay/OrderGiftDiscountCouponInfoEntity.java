/*
 * Carries six string fields for a gift discount coupon and lets the object pass between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * always change together.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGiftDiscountCouponInfoEntity implements Parcelable {
    private String discountText;
    private String id;
    private String name;
    private String orderFullPrice;
    private String tag;
    private String validDate;

    public String getDiscountText() {
        return discountText;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderFullPrice() {
        return orderFullPrice;
    }

    public void setOrderFullPrice(String orderFullPrice) {
        this.orderFullPrice = orderFullPrice;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public OrderGiftDiscountCouponInfoEntity() {
    }

    /**
     * The read order must mirror writeToParcel exactly, because a Parcel stores no field names;
     * adding a field in only one place shifts every later value into the wrong field.
     */
    protected OrderGiftDiscountCouponInfoEntity(Parcel in) {
        this.discountText = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.orderFullPrice = in.readString();
        this.tag = in.readString();
        this.validDate = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero says the contents hold no file descriptors, which holds here because every field is
        // a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null after the round trip.
        dest.writeString(this.discountText);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.orderFullPrice);
        dest.writeString(this.tag);
        dest.writeString(this.validDate);
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels, and it is the only
     * path that calls the protected Parcel constructor.
     */
    public static final Creator<OrderGiftDiscountCouponInfoEntity> CREATOR = new Creator<OrderGiftDiscountCouponInfoEntity>() {
        @Override
        public OrderGiftDiscountCouponInfoEntity createFromParcel(Parcel source) {
            return new OrderGiftDiscountCouponInfoEntity(source);
        }

        @Override
        public OrderGiftDiscountCouponInfoEntity[] newArray(int size) {
            // Only allocates the array; every slot stays null until filled.
            return new OrderGiftDiscountCouponInfoEntity[size];
        }
    };
}
