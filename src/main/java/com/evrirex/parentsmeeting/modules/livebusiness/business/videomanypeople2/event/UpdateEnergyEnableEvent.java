/*
 * Has no fields, so only its type conveys anything.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 更新助力值是否可用
 */
public class UpdateEnergyEnableEvent {


    public UpdateEnergyEnableEvent() {
    }
}
