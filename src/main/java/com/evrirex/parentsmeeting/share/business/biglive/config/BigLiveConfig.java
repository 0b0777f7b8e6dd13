/*
 * Hands out the accepted plan version constant through a static method.
 */
package com.evrirex.parentsmeeting.share.business.biglive.config;

/**
 * 配置
 */
public class BigLiveConfig {
    public static int getPlanVersion() {
        return BigLiveCfg.BIGLIVE_CURRENT_ACCEPTPLANVERSION;
    }
}
