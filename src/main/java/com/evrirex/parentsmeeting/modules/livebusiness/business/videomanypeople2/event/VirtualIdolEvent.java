/*
 * Carries whether the virtual idol feature is open, in one public field set by the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class VirtualIdolEvent {

    public boolean mVirtualIdolOpen;

    public VirtualIdolEvent(boolean virtualIdolOpen) {
        mVirtualIdolOpen = virtualIdolOpen;
    }
}
