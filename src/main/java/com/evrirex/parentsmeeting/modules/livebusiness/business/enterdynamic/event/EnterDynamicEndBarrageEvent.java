/*
 * End-of-entrance signal for barrage subscribers, holding only a status flag that the driver posts
 * as true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndBarrageEvent {
    private boolean status;
    public EnterDynamicEndBarrageEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
