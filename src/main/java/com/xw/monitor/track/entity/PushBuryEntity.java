package com.xw.monitor.track.entity;

/**
 * 推送事件
 */
public class PushBuryEntity {
    // pushId
    public String pushId;
    // 推送结果
    public String result;
    // 子类型
    public String subType;
    //类型
    public String type;
    //状态
    public String status;
    //渠道
    public String channel;
    /**
     * Gson writes this field under this exact name, including the $.
     */
    public String businessinfo$json;
}
