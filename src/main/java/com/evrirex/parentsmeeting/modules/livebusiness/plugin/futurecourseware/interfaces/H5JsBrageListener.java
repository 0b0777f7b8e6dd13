package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

import org.json.JSONObject;

/**
 * 功能：H5执行js接口回调
 */
public interface H5JsBrageListener {

    /**
     * Js调用发送消息
     *
     * @param type       （理科4：提交答案;提前交卷;分享 ；文科10：提交答案 ...）
     *                   (默决传 ext), type用于标明上报事件在哪个插件
     * @param jsonObject （不定时,可推后，提供组件id获取方法）
     * @param answerType 作答方式
     */
    void postCourseMessageFromJsBrage(String type, JSONObject jsonObject, int answerType);

    /**
     * 加载H5页面异常
     *
     * @param isNetError 是否网络错误
     * @param errorMsg   异常信息
     */
    void loadH5Error(boolean isNetError, String errorMsg);

    /**
     * 文科时调用关闭H5页面
     */
    void closeH5View();
}
