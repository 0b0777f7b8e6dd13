/*
 * Holds coin-deduction figures in public fields that callers read and write without accessors, and
 * sends them across a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: int, serialized DeductionDsc, int, string, int, string, int. A
 * reordered or added field in one method has to be mirrored in the other.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class GoldCoinEntity implements Parcelable {
    public int allAvailableNum;
    public GoldCoinEntity.DeductionDsc deductionDsc;
    public int deductionNum;
    public String deductionPrice;
    public int deductionPriceAmount;
    public String deductionText;
    public int display;

    /**
     * This nested text block goes into the parcel through Java serialization rather than
     * Parcelable, so its content list has to be a serializable List implementation for
     * writeSerializable to succeed.
     */
    public static class DeductionDsc implements Serializable {
        public List<String> content;
        public String title;
    }

    public GoldCoinEntity() {
    }

    protected GoldCoinEntity(Parcel in) {
        this.allAvailableNum = in.readInt();
        // readSerializable returns null when null was written, so a missing deductionDsc survives
        // the round trip as null.
        this.deductionDsc = (GoldCoinEntity.DeductionDsc) in.readSerializable();
        this.deductionNum = in.readInt();
        this.deductionPrice = in.readString();
        this.deductionPriceAmount = in.readInt();
        this.deductionText = in.readString();
        this.display = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allAvailableNum);
        dest.writeSerializable((java.io.Serializable) this.deductionDsc);
        dest.writeInt(this.deductionNum);
        dest.writeString(this.deductionPrice);
        dest.writeInt(this.deductionPriceAmount);
        dest.writeString(this.deductionText);
        dest.writeInt(this.display);
    }

    public static final Creator<GoldCoinEntity> CREATOR = new Creator<GoldCoinEntity>() {
        @Override
        public GoldCoinEntity createFromParcel(Parcel source) {
            return new GoldCoinEntity(source);
        }

        @Override
        public GoldCoinEntity[] newArray(int size) {
            return new GoldCoinEntity[size];
        }
    };
}
