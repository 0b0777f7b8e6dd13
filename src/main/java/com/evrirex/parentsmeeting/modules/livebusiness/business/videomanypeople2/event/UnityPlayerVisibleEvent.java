/*
 * Carries one public, reassignable visibility flag given to the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * UnityPlayer是否可见，拍照的时候，不可见
 */
public class UnityPlayerVisibleEvent {
    public boolean visible;

    public UnityPlayerVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
