/*
 * Carries one chosen coupon, as a user coupon id and a product id, between Android components as a
 * Parcelable. Equality and hashing use user_coupon_id alone, so two entries with the same coupon
 * id and different product_id values count as equal.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserCheckedCouponEntity implements Parcelable{
    /**
     * 用户优惠券id
     */
    public String user_coupon_id = "";
    /**
     * 使用优惠券的商品
     */
    public String product_id = "";

    public UserCheckedCouponEntity(){

    }

    /**
     * Reads the fields in the order writeToParcel wrote them; changing one order without the other
     * would swap the two values.
     */
    public UserCheckedCouponEntity(Parcel in) {
        user_coupon_id = in.readString();
        product_id = in.readString();
    }

    /**
     * Static CREATOR field that Android uses to rebuild instances from a Parcel.
     */
    public static final Creator<UserCheckedCouponEntity> CREATOR = new Creator<UserCheckedCouponEntity>() {
        @Override
        public UserCheckedCouponEntity createFromParcel(Parcel in) {
            return new UserCheckedCouponEntity(in);
        }

        @Override
        public UserCheckedCouponEntity[] newArray(int size) {
            return new UserCheckedCouponEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 means no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_coupon_id);
        dest.writeString(product_id);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null.
        if (!(obj instanceof UserCheckedCouponEntity)){
            return false;
        }

        // TextUtils.isEmpty treats null and "" alike; with an empty id the result is false
        // whatever the other object holds.
        if (!TextUtils.isEmpty(user_coupon_id)){
            return user_coupon_id.equals(((UserCheckedCouponEntity)obj).user_coupon_id);
        }else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Equal objects share the same non-empty id and so get the same hash; null and empty ids
        // both fall to the hash of "".
        if (!TextUtils.isEmpty(user_coupon_id)){
            return user_coupon_id.hashCode();
        }else {
            return "".hashCode();
        }
    }
}
