/*
 * Lets a LiveProvide implementer take in and drop LiveMediaController.MediaPlayerControl
 * instances, one per call, through paired add and remove methods.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;

public interface RegMediaPlayerControl extends LiveProvide {

    void addMediaPlayerControl(LiveMediaController.MediaPlayerControl mediaPlayerControl);

    void removeMediaPlayerControl(LiveMediaController.MediaPlayerControl mediaPlayerControl);
}
