/*
 * Asks for the entrance effect; the driver ignores it unless its status is true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEvent {
    private boolean status;
    public EnterDynamicEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
