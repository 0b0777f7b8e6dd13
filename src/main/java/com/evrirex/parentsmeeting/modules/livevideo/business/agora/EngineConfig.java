package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

/**
 * The RTC engine's role (1 on the mic) and video profile as the worker pool configured them.
 */
public class EngineConfig {
    public int mClientRole;

    public int mVideoProfile;
}
