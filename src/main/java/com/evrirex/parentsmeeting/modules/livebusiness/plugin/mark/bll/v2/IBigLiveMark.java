package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

/**
 * A mark bll of the live room, as its driver drives it: the video's readiness, the room's mode,
 * the mark button and the picture of the video the mark keeps.
 */
public interface IBigLiveMark {

    void setVideoReady(boolean isVideoReady);

    void onModeChange(String mode);

    void onClassModeChange(String mode);

    void doMarkClickEvent();

    void onReceiveScreenshot(String filePath, long seiTime, long currentPosition);

    void onDestroy();
}
