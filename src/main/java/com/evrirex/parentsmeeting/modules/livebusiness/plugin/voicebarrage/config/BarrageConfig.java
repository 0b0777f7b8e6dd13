package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config;

/**
 * 弹幕展示：true 时用弹幕插件共用的 DanmuView，false 时用语音弹幕自己的 LiveDanmakuView
 */
public class BarrageConfig {
    public static boolean USE_COMMON_DANMU = true;
}
