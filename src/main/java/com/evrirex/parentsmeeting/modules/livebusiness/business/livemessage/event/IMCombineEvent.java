/*
 * Event object wrapping a single int allTalkSwitch value, set at construction and readable or
 * replaceable through its accessors.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event;

public class IMCombineEvent {
    private int allTalkSwitch;

    public IMCombineEvent(int allTalkSwitch) {
        this.allTalkSwitch = allTalkSwitch;
    }

    public int getAllTalkSwitch() {
        return allTalkSwitch;
    }

    public void setAllTalkSwitch(int allTalkSwitch) {
        this.allTalkSwitch = allTalkSwitch;
    }
}
