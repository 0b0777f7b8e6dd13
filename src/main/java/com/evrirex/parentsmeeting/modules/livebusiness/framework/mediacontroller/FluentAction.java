/*
 * Declares how live mode switching is driven: showing a mode-change prompt, adding and removing
 * mode-change listeners, and requesting a new video mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

public interface FluentAction {
    /**
     * 直播模式切换提示
     */
    void showModeChange();

    void addModeChangeListener(VideoRateBll.OnModeChangeListener changeListener);

    void removeModeChangeListener(VideoRateBll.OnModeChangeListener changeListener);

    /** 视频模式切换 */
    void changeMode(int mode);
}
