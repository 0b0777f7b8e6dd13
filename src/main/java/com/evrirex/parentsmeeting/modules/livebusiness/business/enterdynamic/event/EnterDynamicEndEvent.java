/*
 * General end-of-entrance signal holding only a status flag, which the driver posts as true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndEvent {
    private boolean status;
    public EnterDynamicEndEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
