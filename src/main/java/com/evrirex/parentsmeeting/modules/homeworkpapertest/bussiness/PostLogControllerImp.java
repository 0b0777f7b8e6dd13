/*
 * Defines a single-method callback that pages use to hand a typed log event to their host.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness;

/**
 * 作业各页面的日志上报：type 为各页面自己的事件编号，object 为事件数据
 */
public interface PostLogControllerImp {
    void postLogController(int type, Object object);
}
