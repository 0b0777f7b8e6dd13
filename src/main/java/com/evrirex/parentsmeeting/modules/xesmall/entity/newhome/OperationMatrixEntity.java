/*
 * Holds one block of operation items, a list of OperationPayloadEntity, with its template number,
 * a recommendation mode and the current and next tokens. It can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order (string, serializable list, int, string, string), because a Parcel is read back
 * in sequence with no field names.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.newhome;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class OperationMatrixEntity implements Parcelable {
    private String currentToken;
    private List<OperationPayloadEntity> payload;
    private int template;
    private String nextToken;
    private String recMode;

    public String getCurrentToken() {
        return currentToken;
    }

    public void setCurrentToken(String currentToken) {
        this.currentToken = currentToken;
    }

    public List<OperationPayloadEntity> getPayload() {
        return payload;
    }

    public void setPayload(List<OperationPayloadEntity> payload) {
        this.payload = payload;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public String getRecMode() {
        return recMode;
    }

    public void setRecMode(String recMode) {
        this.recMode = recMode;
    }

    public OperationMatrixEntity() {
    }

    /**
     * Reads in the order writeToParcel wrote. readSerializable returns an Object, so the cast to a
     * payload list is unchecked.
     */
    protected OperationMatrixEntity(Parcel in) {
        this.currentToken = in.readString();
        this.payload = (List<OperationPayloadEntity>) in.readSerializable();
        this.template = in.readInt();
        this.nextToken = in.readString();
        this.recMode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currentToken);
        // The cast requires the stored list object itself to be Serializable; otherwise it throws
        // ClassCastException.
        dest.writeSerializable((java.io.Serializable) this.payload);
        dest.writeInt(this.template);
        dest.writeString(this.nextToken);
        dest.writeString(this.recMode);
    }

    /**
     * Android finds this public static CREATOR field to rebuild objects from a Parcel.
     */
    public static final Creator<OperationMatrixEntity> CREATOR = new Creator<OperationMatrixEntity>() {
        @Override
        public OperationMatrixEntity createFromParcel(Parcel source) {
            return new OperationMatrixEntity(source);
        }

        @Override
        public OperationMatrixEntity[] newArray(int size) {
            return new OperationMatrixEntity[size];
        }
    };
}
