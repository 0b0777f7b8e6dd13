/*
 * Kinds of log client; clients are keyed by constant name, not by number.
 */
package com.xw.monitor.sls;

public enum ESlsClientType {
    PERFORMANCE(0), LOG(1), CHECK_BURY(2),CHECK_LOG2(3);
    int type;

    ESlsClientType(int type) {
        this.type = type;
    }
}
