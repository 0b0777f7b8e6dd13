package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * A data message that came with the RTC stream of user uid.
 */
public interface IStreamMessageListener {

    void onStreamMessage(long uid, byte[] data);
}
