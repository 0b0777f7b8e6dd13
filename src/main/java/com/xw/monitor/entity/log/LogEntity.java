/*
 * An immutable log record: the constructor fixes module, tag and message, takes nulls as given,
 * and the getters only read them back.
 */
package com.xw.monitor.entity.log;

/**
 * 一条实时日志
 */
public class LogEntity {
    private final String module;
    private final String tag;
    private final String msg;

    public LogEntity(String module, String tag, String msg) {
        this.module = module;
        this.tag = tag;
        this.msg = msg;
    }

    public String getModule() {
        return module;
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }
}
