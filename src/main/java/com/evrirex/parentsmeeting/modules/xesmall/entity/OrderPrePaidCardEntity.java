/*
 * Holds a card description string plus an int status and an int switch, as a Parcelable so it can
 * be written to and rebuilt from an Android Parcel. isPPCSwitchOn turns the raw switch into a
 * boolean, while getPrepaidCardSwitch still exposes the raw int.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderPrePaidCardEntity implements Parcelable {
    private String prepaidCardDesc;
    private int prepaidCardStatus;
    private int prepaidCardSwitch;

    public String getPrepaidCardDesc() {
        return prepaidCardDesc;
    }

    public void setPrepaidCardDesc(String prepaidCardDesc) {
        this.prepaidCardDesc = prepaidCardDesc;
    }

    public int getPrepaidCardStatus() {
        return prepaidCardStatus;
    }

    public void setPrepaidCardStatus(int prepaidCardStatus) {
        this.prepaidCardStatus = prepaidCardStatus;
    }

    /** The server's card switch (repaidCardSwitch) is on */
    public boolean isPPCSwitchOn() {
        // Only the exact value 1 gives true, so 0, 2 or -1 all give false. An unset field is 0, so
        // a freshly built object reports off.
        return prepaidCardSwitch == 1;
    }

    public int getPrepaidCardSwitch() {
        return prepaidCardSwitch;
    }

    public void setPrepaidCardSwitch(int prepaidCardSwitch) {
        this.prepaidCardSwitch = prepaidCardSwitch;
    }

    public OrderPrePaidCardEntity() {
    }

    /**
     * Reads desc, status and switch in the order writeToParcel writes them. A mismatch would shift
     * the two ints into each other's fields.
     */
    protected OrderPrePaidCardEntity(Parcel in) {
        this.prepaidCardDesc = in.readString();
        this.prepaidCardStatus = in.readInt();
        this.prepaidCardSwitch = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.prepaidCardDesc);
        dest.writeInt(this.prepaidCardStatus);
        dest.writeInt(this.prepaidCardSwitch);
    }

    public static final Creator<OrderPrePaidCardEntity> CREATOR = new Creator<OrderPrePaidCardEntity>() {
        @Override
        public OrderPrePaidCardEntity createFromParcel(Parcel source) {
            return new OrderPrePaidCardEntity(source);
        }

        @Override
        public OrderPrePaidCardEntity[] newArray(int size) {
            return new OrderPrePaidCardEntity[size];
        }
    };
}
