/*
 * Immutable pair of flags, status and fromApi, both fixed by the constructor; there are no
 * setters, so a different value needs a new instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 禁用黄片广播
 */
public class BanYellowEvent {

    private boolean status;
    private boolean fromApi;

    public BanYellowEvent(boolean status, boolean fromApi) {
        this.status = status;
        this.fromApi = fromApi;
    }

    public boolean getStatus() {
        return status;
    }

    public boolean getFromApi() {
        return fromApi;
    }
}
