package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

/**
 * A mark bll of the replay, as its driver drives it: the play position, the mark list and its
 * previous/next buttons, the mark button and the picture of the video the mark keeps.
 */
public interface IBigBackMark {

    void onPositionChanged(long position);

    void onReceiveScreenshot(String filePath, long seiTime, long videoPos);

    void onMarkListClick();

    void doMarkClickEvent();

    void onMarkForwardClick();

    void onMarkNextClick();

    void onModeChange(String mode);
}
