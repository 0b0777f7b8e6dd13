/*
 * End-of-entrance signal for H5 subscribers, holding only a status flag that the driver posts as
 * true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndH5Event {
    private boolean status;

    public EnterDynamicEndH5Event(boolean status){
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
