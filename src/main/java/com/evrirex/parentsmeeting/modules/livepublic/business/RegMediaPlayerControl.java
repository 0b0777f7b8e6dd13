package com.evrirex.parentsmeeting.modules.livepublic.business;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;

/**
 * 视频控件注册。由视频控件提供基础信息，可供控制。
 */
public interface RegMediaPlayerControl extends LiveProvide {

    /**
     * 添加控件。
     * @param mediaPlayerControl
     */
    void addMediaPlayerControl(LiveMediaController.MediaPlayerControl mediaPlayerControl);

    /**
     * 移除控件。
     * @param mediaPlayerControl
     */
    void removeMediaPlayerControl(LiveMediaController.MediaPlayerControl mediaPlayerControl);

}
