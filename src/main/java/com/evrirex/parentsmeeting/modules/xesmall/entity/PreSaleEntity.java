/*
 * Carries a presale's stage number, prices, hint texts, and tail start and end times, and can be
 * sent between Android components as a Parcelable. writeToParcel and the Parcel constructor handle
 * the same eight fields in the same order. CREATOR lets the platform rebuild an instance, or an
 * array of them, from a Parcel.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PreSaleEntity implements Parcelable {
    /**
     * The only int field; every other value, prices and times included, is kept as an unparsed
     * String.
     */
    private int currentStage;
    private String earnestPrice;
    private String oneStepHint;
    private String tailEndTime;
    private String tailPrice;
    private String tailStartTime;
    private String twoStepHint;
    private String expandPrice;

    public int getCurrentStage() {
        return currentStage;
    }

    public void setCurrentStage(int currentStage) {
        this.currentStage = currentStage;
    }

    public String getEarnestPrice() {
        return earnestPrice;
    }

    public void setEarnestPrice(String earnestPrice) {
        this.earnestPrice = earnestPrice;
    }

    public String getOneStepHint() {
        return oneStepHint;
    }

    public void setOneStepHint(String oneStepHint) {
        this.oneStepHint = oneStepHint;
    }

    public String getTailEndTime() {
        return tailEndTime;
    }

    public void setTailEndTime(String tailEndTime) {
        this.tailEndTime = tailEndTime;
    }

    public String getTailPrice() {
        return tailPrice;
    }

    public void setTailPrice(String tailPrice) {
        this.tailPrice = tailPrice;
    }

    public String getTailStartTime() {
        return tailStartTime;
    }

    public void setTailStartTime(String tailStartTime) {
        this.tailStartTime = tailStartTime;
    }

    public String getTwoStepHint() {
        return twoStepHint;
    }

    public void setTwoStepHint(String twoStepHint) {
        this.twoStepHint = twoStepHint;
    }

    public String getExpandPrice() {
        return expandPrice;
    }

    public void setExpandPrice(String expandPrice) {
        this.expandPrice = expandPrice;
    }

    /**
     * Needed alongside the Parcel constructor so that code can build an empty instance and fill it
     * through the setters.
     */
    public PreSaleEntity() {
    }

    /**
     * Reads one int and then seven strings, and this sequence must match writeToParcel exactly. A
     * Parcel holds no field names, so a swapped pair would put, say, the tail price into the
     * earnest price.
     */
    protected PreSaleEntity(Parcel in) {
        this.currentStage = in.readInt();
        this.earnestPrice = in.readString();
        this.oneStepHint = in.readString();
        this.tailEndTime = in.readString();
        this.tailPrice = in.readString();
        this.tailStartTime = in.readString();
        this.twoStepHint = in.readString();
        this.expandPrice = in.readString();
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentStage);
        dest.writeString(this.earnestPrice);
        dest.writeString(this.oneStepHint);
        dest.writeString(this.tailEndTime);
        dest.writeString(this.tailPrice);
        dest.writeString(this.tailStartTime);
        dest.writeString(this.twoStepHint);
        dest.writeString(this.expandPrice);
    }

    /**
     * Android looks up this static field by name to unparcel the type; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<PreSaleEntity> CREATOR = new Creator<PreSaleEntity>() {
        @Override
        public PreSaleEntity createFromParcel(Parcel source) {
            return new PreSaleEntity(source);
        }

        @Override
        public PreSaleEntity[] newArray(int size) {
            return new PreSaleEntity[size];
        }
    };
}
