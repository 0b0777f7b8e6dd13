/*
 * Holds one PsIjkParameter created with the entity; the getter returns that same instance each
 * time, so callers change the settings in place.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import com.evrirex.parentsmeeting.module.videoplayer.media.PsIjkParameter;

/**
 * 直播视频配置：播放器的追帧（reseeding）水位参数
 */
public class VideoConfigEntity {
    private PsIjkParameter psIjkParameter = new PsIjkParameter();

    public PsIjkParameter getPsIjkParameter() {
        return psIjkParameter;
    }
}
