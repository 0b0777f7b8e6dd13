/*
 * Carries an error category code and a tip text to show; toString prints both for logging.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

public class NetErrorEntity {
    /**
     * 类型 1：播放异常 2：获取录音权限失败
     */
    public int errType;
    public String errTips;

    @Override
    public String toString() {
        return "NetErrorEntity{" +
                "errType=" + errType +
                ", errTips='" + errTips + '\'' +
                '}';
    }
}
