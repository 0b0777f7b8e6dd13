/*
 * Keeps only the event name; the constructor accepts three string parameters and discards them.
 */
package com.evrirex.common.event;

/**
 * 小程序、H5 与原生之间的事件，按事件名（min）区分；参数按事件约定，目前没有订阅方读取
 */
public class MiniEvent {
    private final String min;

    public MiniEvent(String min, String param1, String param2, String param3) {
        this.min = min;
    }

    public String getMin() {
        return min;
    }
}
