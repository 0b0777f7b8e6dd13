/*
 * A mutable per-event record built by BizTrackImpl, which sets only t, currentBuryId, params,
 * buryId and preBuryId; the other fields keep their null or zero defaults there.
 */
package com.xw.monitor.track.entity;

public class BuryEntity {
    //上一个埋点
    String preBuryId;
    //上一个页面的埋点
    String prePageId;
    //上上一个埋点
    String prePreBuryId;
    //当前埋点
    String currentBuryId;
    //现在使用的埋点
    String buryId;
    //需要上传的数据
    Object params;
    //事件类型
    public String t;
    //使用时长
    long usageTime = 0;
    //上次操作时间
    long lastTime;
    //操作开始时间
    long start;
    //操作结束时间
    long end;
    //持续时间
    long duration;
    long old_d;
    long nano_start;
    long nano_end;
    int trackFlag;


    /**
     * Short keys stand for the fields, and nano_start and nano_end are not printed.
     */
    @Override
    public String toString() {
        return "BuryEntity{" +
                "pi='" + preBuryId + '\'' +
                ", ppi='" + prePreBuryId + '\'' +
                ", cpi='" + currentBuryId + '\'' +
                ", i='" + buryId + '\'' +
                ", p=" + params +
                ", pp='" + prePageId + '\'' +
                ", t=" + t +
                ", ut=" + usageTime +
                ", lt=" + lastTime +
                ", start=" + start +
                ", end=" + end +
                ", d=" + duration +
                ", old_d=" + old_d +
                ", tf=" + trackFlag +
                '}';
    }

    public BuryEntity() {

    }
}
