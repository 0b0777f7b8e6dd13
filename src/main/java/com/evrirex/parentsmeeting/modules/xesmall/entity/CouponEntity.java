/*
 * Holds one coupon's display and state fields and passes it between Android components as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: couponPrice, canUsed, couponID, couponName, discount, expireDate, priceLimitTip,
 * reduceType, type. Any new field must go in the same place in both methods, or the later reads
 * shift and pick up the wrong values. Prices, discount and expiry are kept as strings, so no
 * parsing happens here.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponEntity implements Parcelable {
    private String couponPrice;
    /**
     * Goes into the parcel as a single byte, not as a boolean.
     */
    private boolean canUsed;
    private String couponID;
    private String couponName;
    private String discount;
    private String expireDate;
    private String priceLimitTip;
    private int reduceType;
    private String type;

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public boolean isCanUsed() {
        return canUsed;
    }

    public void setCanUsed(boolean canUsed) {
        this.canUsed = canUsed;
    }

    public String getCouponID() {
        return couponID;
    }

    public void setCouponID(String couponID) {
        this.couponID = couponID;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getPriceLimitTip() {
        return priceLimitTip;
    }

    public void setPriceLimitTip(String priceLimitTip) {
        this.priceLimitTip = priceLimitTip;
    }

    public int getReduceType() {
        return reduceType;
    }

    public void setReduceType(int reduceType) {
        this.reduceType = reduceType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CouponEntity() {
    }

    protected CouponEntity(Parcel in) {
        this.couponPrice = in.readString();
        // Restores the flag from a byte: any non-zero byte is true, which matches the 1 or 0 that
        // writeToParcel stores.
        this.canUsed = in.readByte() != 0;
        this.couponID = in.readString();
        this.couponName = in.readString();
        this.discount = in.readString();
        this.expireDate = in.readString();
        this.priceLimitTip = in.readString();
        // reduceType is the only int in the stream and sits between two strings. Reading it with
        // readString would misalign every field after it.
        this.reduceType = in.readInt();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponPrice);
        // Writes 1 for true and 0 for false, which the parcel constructor decodes.
        dest.writeByte(this.canUsed ? (byte) 1 : (byte) 0);
        dest.writeString(this.couponID);
        dest.writeString(this.couponName);
        dest.writeString(this.discount);
        dest.writeString(this.expireDate);
        dest.writeString(this.priceLimitTip);
        dest.writeInt(this.reduceType);
        dest.writeString(this.type);
    }

    /**
     * The Android runtime calls createFromParcel to rebuild one coupon and newArray to size the
     * array when it unparcels several coupons.
     */
    public static final Creator<CouponEntity> CREATOR = new Creator<CouponEntity>() {
        @Override
        public CouponEntity createFromParcel(Parcel source) {
            return new CouponEntity(source);
        }

        @Override
        public CouponEntity[] newArray(int size) {
            return new CouponEntity[size];
        }
    };
}
