/*
 * Listener for video player events that adds a callback for when buffering has run past its time
 * limit.
 */
package com.evrirex.parentsmeeting.modules.livepublic.video;

import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

public interface LiveVPlayerListener extends VPlayerCallBack.VPlayerListener {
    void onBufferTimeOutRun();
}
