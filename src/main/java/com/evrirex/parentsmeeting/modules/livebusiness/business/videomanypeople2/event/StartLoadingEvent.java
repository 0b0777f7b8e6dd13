/*
 * One package-private flag, startLoading, set by the constructor and read through isStartLoading;
 * there is no setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 是否开启了加载框
 */
public class StartLoadingEvent {

    boolean startLoading;

    public StartLoadingEvent(boolean startLoading) {
        this.startLoading = startLoading;
    }

    public boolean isStartLoading() {
        return startLoading;
    }
}
