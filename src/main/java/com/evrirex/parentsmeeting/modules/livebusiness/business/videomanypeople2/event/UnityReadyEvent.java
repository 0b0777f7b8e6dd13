/*
 * Event wrapping one flag, mTakeControl. It is set at construction but stays public and can be
 * changed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * Unity 虚拟形象是否就绪(接管画面)
 */
public class UnityReadyEvent {
    public boolean mTakeControl;

    public UnityReadyEvent(boolean takeControl) {
        mTakeControl = takeControl;
    }
}
