package com.garrora.speech.config;

import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * 语音测评 配置
 */
public class SpeechConfig {

    /**
     * 英语离线测评模型的版本检查
     */
    public static final String CHECK_VOICE_BOBVERSION = AppHostInfo.getHostMainStandard() + "/Speech/checkVoiceBobVersion";

    /**
     * 语文离线测评模型的版本检查
     */
    public static final String CHECK_CHINESE_BOBVERSION = AppHostInfo.getHostMainStandard() + "/Speech/checkChineseBobVersion";
}
