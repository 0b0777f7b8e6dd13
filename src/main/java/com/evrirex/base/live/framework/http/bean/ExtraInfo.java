/*
 * Groups three optional sections of extra class data: an RTC configuration and two record-live
 * configurations. Each is a plain field with a getter and setter and no default, so any of them is
 * null until set.
 */
package com.evrirex.base.live.framework.http.bean;

public class ExtraInfo {
    private RtcConfig rtcConfig;
    private RecordStandlive recordStandlive;
    private RecordStrategyLive strategyLive;

    public RtcConfig getRtcConfig() {
        return rtcConfig;
    }

    public void setRtcConfig(RtcConfig rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    public RecordStandlive getRecordStandlive() {
        return recordStandlive;
    }

    public void setRecordStandlive(RecordStandlive recordStandlive) {
        this.recordStandlive = recordStandlive;
    }

    public RecordStrategyLive getStrategyLive() {
        return strategyLive;
    }

    public void setStrategyLive(RecordStrategyLive strategyLive) {
        this.strategyLive = strategyLive;
    }
}
