/*
 * Pairs a click type code with an open flag in public, non-final fields set by the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UserClickEvent {
    public int clickType;
    public boolean open;

    public UserClickEvent(int clickType, boolean open) {
        this.clickType = clickType;
        this.open = open;
    }
}
