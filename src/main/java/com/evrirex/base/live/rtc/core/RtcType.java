/*
 * Holds one room's engine name, filled by Gson from JSON.
 */
package com.evrirex.base.live.rtc.core;

/**
 * 业务房间用的引擎方式（rtc_business_config.json 里每个房间的值）
 */
public class RtcType {
    /** 引擎名 */
    private String engine;

    public String getEngine() {
        return engine;
    }
}
