/*
 * Holds a service label as a name and message pair, and parcels both strings so the label can move
 * between screens. The two-argument constructor sets both fields at once.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程的服务标签，如“直播授课”
 */
public class CourseServiceEntity implements Parcelable {
    private String serviceName;
    private String serviceMessage;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public void setServiceMessage(String serviceMessage) {
        this.serviceMessage = serviceMessage;
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public CourseServiceEntity() {
    }

    public CourseServiceEntity(String serviceName, String serviceMessage) {
        this.serviceName = serviceName;
        this.serviceMessage = serviceMessage;
    }

    /**
     * Reads serviceName, then serviceMessage, the same order writeToParcel writes them. Swapping
     * either side would exchange the two values after a round trip.
     */
    protected CourseServiceEntity(Parcel in) {
        serviceName = in.readString();
        serviceMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceName);
        dest.writeString(serviceMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseServiceEntity> CREATOR = new Creator<CourseServiceEntity>() {
        @Override
        public CourseServiceEntity createFromParcel(Parcel in) {
            return new CourseServiceEntity(in);
        }

        @Override
        public CourseServiceEntity[] newArray(int size) {
            return new CourseServiceEntity[size];
        }
    };
}
