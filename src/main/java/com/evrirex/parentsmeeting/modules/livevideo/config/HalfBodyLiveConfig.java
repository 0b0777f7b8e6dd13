/*
 * Two int constants, both equal to 2; the second is deprecated.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

public interface HalfBodyLiveConfig {
    int SKIN_TYPE_CH = 2;
    @Deprecated
    int LIVE_TYPE_CHINESE = 2;  //语文
}
