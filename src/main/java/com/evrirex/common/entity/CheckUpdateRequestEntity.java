/*
 * Carries the parameters of the check-update request as ten String fields, each reached through a
 * plain getter and setter pair. Nothing is validated, trimmed or defaulted: every field starts as
 * null and each setter stores exactly what it is given. A caller building the request must fill
 * each value the server expects before sending it.
 */
package com.evrirex.common.entity;

/**
 * 检查升级（神盾）接口的请求参数
 */
public class CheckUpdateRequestEntity {
    /**
     * All ten fields share the shendun prefix and the String type; none has an initializer, so an
     * unset field reads back as null rather than an empty string.
     */
    private String shendunClientVersion;
    private String shendunModel;
    private String shendunCity;
    private String shendunSystemVersion;
    private String shendunOperator;
    private String shendunGrade;
    private String shendunSubject;
    private String shendunChannelName;
    private String shendunDeviceId;
    private String shendunExtend;

    public String getShendunClientVersion() {
        return shendunClientVersion;
    }

    public void setShendunClientVersion(String shendunClientVersion) {
        this.shendunClientVersion = shendunClientVersion;
    }

    public String getShendunModel() {
        return shendunModel;
    }

    public void setShendunModel(String shendunModel) {
        this.shendunModel = shendunModel;
    }

    public String getShendunCity() {
        return shendunCity;
    }

    public void setShendunCity(String shendunCity) {
        this.shendunCity = shendunCity;
    }

    public String getShendunSystemVersion() {
        return shendunSystemVersion;
    }

    public void setShendunSystemVersion(String shendunSystemVersion) {
        this.shendunSystemVersion = shendunSystemVersion;
    }

    public String getShendunOperator() {
        return shendunOperator;
    }

    public void setShendunOperator(String shendunOperator) {
        this.shendunOperator = shendunOperator;
    }

    public String getShendunGrade() {
        return shendunGrade;
    }

    public void setShendunGrade(String shendunGrade) {
        this.shendunGrade = shendunGrade;
    }

    public String getShendunSubject() {
        return shendunSubject;
    }

    public void setShendunSubject(String shendunSubject) {
        this.shendunSubject = shendunSubject;
    }

    public String getShendunChannelName() {
        return shendunChannelName;
    }

    public void setShendunChannelName(String shendunChannelName) {
        this.shendunChannelName = shendunChannelName;
    }

    public String getShendunDeviceId() {
        return shendunDeviceId;
    }

    public void setShendunDeviceId(String shendunDeviceId) {
        this.shendunDeviceId = shendunDeviceId;
    }

    public String getShendunExtend() {
        return shendunExtend;
    }

    public void setShendunExtend(String shendunExtend) {
        // The setters have no tie to one another: they may be called in any order and any number
        // of times, and the last call wins.
        this.shendunExtend = shendunExtend;
    }
}
