/*
 * Describes one payment option (an int id plus name, tip and subtitle strings) and two flags,
 * enable and selectType. It is a Parcelable so it can be written to and rebuilt from an Android
 * Parcel. enable starts true on a new object while selectType starts false. writeToParcel and the
 * Parcel constructor move all six fields in one fixed order.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayTypeEntity implements Parcelable {
    private String payTip;
    private int payTypeID;
    private String payTypeName;
    private String subTitle;
    // a pay way can be chosen unless the balance pays the whole order (OrderPayActivity turns them off)
    private boolean enable = true;
    /**
     * Starts false. Nothing in this class clears the flag on other PayTypeEntity objects, so
     * keeping a single selection is up to whoever holds the list.
     */
    private boolean selectType;

    public String getPayTip() {
        return payTip;
    }

    public void setPayTip(String payTip) {
        this.payTip = payTip;
    }

    public int getPayTypeID() {
        return payTypeID;
    }

    public void setPayTypeID(int payTypeID) {
        this.payTypeID = payTypeID;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSelectType() {
        return selectType;
    }

    public void setSelectType(boolean selectType) {
        this.selectType = selectType;
    }

    public PayTypeEntity() {
    }

    /**
     * The field initializer runs before this body, so enable is first true and is then replaced by
     * the stored byte. An object written with enable false comes back false.
     */
    protected PayTypeEntity(Parcel in) {
        this.payTip = in.readString();
        this.payTypeID = in.readInt();
        this.payTypeName = in.readString();
        this.subTitle = in.readString();
        this.enable = in.readByte() != 0;
        this.selectType = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payTip);
        dest.writeInt(this.payTypeID);
        dest.writeString(this.payTypeName);
        dest.writeString(this.subTitle);
        // Each flag is one byte, 1 or 0, read back in the Parcel constructor with != 0.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectType ? (byte) 1 : (byte) 0);
    }

    public static final Creator<PayTypeEntity> CREATOR = new Creator<PayTypeEntity>() {
        @Override
        public PayTypeEntity createFromParcel(Parcel source) {
            return new PayTypeEntity(source);
        }

        @Override
        public PayTypeEntity[] newArray(int size) {
            return new PayTypeEntity[size];
        }
    };
}
