/*
 * Account SDK settings built by chained setters; a new instance has debug and log off and
 * businessType 0.
 */
package com.garrora.user.fusion.config;

/**
 * SDK配置：调试（测试环境）、日志、业务类型
 */
public class TalAccSdkConfig {
    private boolean debug;
    private boolean log;
    private int businessType;

    public boolean isDebug() {
        return debug;
    }

    public TalAccSdkConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isLog() {
        return log;
    }

    /**
     * log and debug are independent flags; setting one leaves the other unchanged.
     */
    public TalAccSdkConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public int getBusinessType() {
        return businessType;
    }

    public TalAccSdkConfig setBusinessType(int businessType) {
        this.businessType = businessType;
        return this;
    }
}
