package com.evrirex.parentsmeeting.modules.livevideo.config;

/**
 * 直播相关的配置，与 livepublic 的同一份（直播接口地址、进入接口）
 */
public interface LiveIntegratedCfg extends com.evrirex.parentsmeeting.modules.livepublic.config.LiveIntegratedCfg {
}
