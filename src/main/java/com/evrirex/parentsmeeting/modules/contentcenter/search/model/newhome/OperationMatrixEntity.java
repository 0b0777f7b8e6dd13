/*
 * Parcels as an empty object: writeToParcel adds nothing and the Parcel constructor reads nothing.
 * CREATOR hands back a new instance without state after a screen change.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model.newhome;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程卡片上的运营位，随课程在页面间传递
 */
public class OperationMatrixEntity implements Parcelable {

    public OperationMatrixEntity() {
    }

    protected OperationMatrixEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this by name when unparceling, so it must stay public static final and be
     * called CREATOR.
     */
    public static final Creator<OperationMatrixEntity> CREATOR = new Creator<OperationMatrixEntity>() {
        @Override
        public OperationMatrixEntity createFromParcel(Parcel in) {
            return new OperationMatrixEntity(in);
        }

        @Override
        public OperationMatrixEntity[] newArray(int size) {
            return new OperationMatrixEntity[size];
        }
    };
}
