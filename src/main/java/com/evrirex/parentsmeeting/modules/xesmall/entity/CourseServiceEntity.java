/*
 * Pairs a service name with its message text and makes the pair Parcelable, writing and reading
 * the two strings in one fixed order.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseServiceEntity implements Parcelable {
    private String serviceMessage;
    private String serviceName;

    /**
     * Takes the name first and the message second, the reverse of the parcel order, so a swap
     * between the two is easy to miss when editing either place.
     */
    public CourseServiceEntity(String serviceName, String serviceMessage) {
        this.serviceName = serviceName;
        this.serviceMessage = serviceMessage;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public void setServiceMessage(String serviceMessage) {
        this.serviceMessage = serviceMessage;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public CourseServiceEntity() {
    }

    /**
     * Reads the message before the name, matching writeToParcel; changing the order on one side
     * alone would swap the two values after a round trip.
     */
    protected CourseServiceEntity(Parcel in) {
        this.serviceMessage = in.readString();
        this.serviceName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceMessage);
        dest.writeString(this.serviceName);
    }

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<CourseServiceEntity> CREATOR = new Creator<CourseServiceEntity>() {
        @Override
        public CourseServiceEntity createFromParcel(Parcel source) {
            return new CourseServiceEntity(source);
        }

        @Override
        public CourseServiceEntity[] newArray(int size) {
            return new CourseServiceEntity[size];
        }
    };
}
