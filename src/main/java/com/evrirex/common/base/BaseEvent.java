/*
 * Event types posted over EventBus; subscribers match on the nested class type.
 */
package com.evrirex.common.base;

/**
 * EventBus 事件的基类
 */
public class BaseEvent {

    /** 接口数据出错，页面显示刷新提示 */
    public static class OnWebDataError extends BaseEvent {
        public String tip;

        public OnWebDataError(String tip) {
            this.tip = tip;
        }
    }
}
