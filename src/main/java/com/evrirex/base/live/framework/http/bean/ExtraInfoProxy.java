/*
 * Forwards three getters to ExtraInfo. A null ExtraInfo becomes a fresh empty one, so the getters
 * return whatever that empty instance holds instead of failing on null.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * ExtraInfo 的只读包装，空时给一个空的
 */
public class ExtraInfoProxy {
    private ExtraInfo extraInfo;

    public ExtraInfoProxy(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo == null ? new ExtraInfo() : extraInfo;
    }

    public RtcConfig getRtcConfig() {
        return extraInfo.getRtcConfig();
    }

    public RecordStandlive getRecordStandlive() {
        return extraInfo.getRecordStandlive();
    }

    public RecordStrategyLive getStrategyLive() {
        return extraInfo.getStrategyLive();
    }
}
