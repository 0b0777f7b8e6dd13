/*
 * Mutable single flag, isOnstage, false on a new instance until setOnstage is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 自己的视频是否在上台
 */
public class UpdateMyVideoOnstageEvent {

    private boolean isOnstage;

    public boolean isOnstage() {
        return isOnstage;
    }

    public void setOnstage(boolean onstage) {
        isOnstage = onstage;
    }
}
