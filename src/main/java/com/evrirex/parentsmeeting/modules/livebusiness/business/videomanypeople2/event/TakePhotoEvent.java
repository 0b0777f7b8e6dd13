/*
 * Immutable result pairing a baseData string with a success flag, both fixed at construction with
 * no setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 拍照相关事件
 */
public class TakePhotoEvent {

    private String baseData;

    private boolean isSuccess;

    public TakePhotoEvent(String baseData, boolean isSuccess) {
        this.baseData = baseData;
        this.isSuccess = isSuccess;
    }

    public String getBaseData() {
        return baseData;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
