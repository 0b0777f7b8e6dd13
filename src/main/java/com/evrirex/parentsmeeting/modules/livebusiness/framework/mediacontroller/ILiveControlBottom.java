/*
 * Lets a bottom control bar take one listener for its show and hide events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

public interface ILiveControlBottom {
    public abstract void setOnShowListener(OnControlBottomListener onShowListener);
}
