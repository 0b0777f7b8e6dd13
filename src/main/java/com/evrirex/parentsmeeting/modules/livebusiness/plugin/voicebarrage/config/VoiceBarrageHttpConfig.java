/*
 * Exposes the upload-address key and default address from BusinessHttpConfig under names local to
 * voice barrage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;

/**
 * 语音弹幕上传：initModule 里地址的键，没有配置时的默认地址
 */
public class VoiceBarrageHttpConfig {
    public static final String BARRAGE_UPLOAD = BusinessHttpConfig.BARRAGE_UPLOAD;
    public static final String URL_UPLOAD_VOICE_BARRAGE = BusinessHttpConfig.URL_UPLOAD_VOICE_BARRAGE;
}
