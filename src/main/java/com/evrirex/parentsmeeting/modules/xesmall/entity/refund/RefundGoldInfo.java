/*
 * Parcelable type that has no fields, so a parcel round trip through CREATOR yields a fresh empty
 * instance.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.refund;

import android.os.Parcel;
import android.os.Parcelable;

public class RefundGoldInfo implements Parcelable {

    public RefundGoldInfo() {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing; the two must stay in step if
     * fields are added.
     */
    protected RefundGoldInfo(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<RefundGoldInfo> CREATOR = new Creator<RefundGoldInfo>() {
        @Override
        public RefundGoldInfo createFromParcel(Parcel source) {
            return new RefundGoldInfo(source);
        }

        @Override
        public RefundGoldInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new RefundGoldInfo[size];
        }
    };
}
