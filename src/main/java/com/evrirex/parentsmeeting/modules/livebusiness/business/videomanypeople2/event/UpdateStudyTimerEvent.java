/*
 * Single update flag required by the only constructor and changeable later through setUpdate;
 * there is no default constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 更新学习时间
 */
public class UpdateStudyTimerEvent {

    private boolean isUpdate;

    public UpdateStudyTimerEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
