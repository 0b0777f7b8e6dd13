package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * Makes the RTC player of a room's kind (group, 3v3, YW ...) for the play controller.
 */
public interface RtcPlayerFactory {

    BaseRtcPlayer createRtcPlayer();
}
