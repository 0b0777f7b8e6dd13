package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config;

/**
 * Action names exchanged with the H5 page: REC_ names are matched on receipt and SEND_ names are
 * posted back. They are wire strings, so renaming a value breaks the page side that uses it.
 */
public interface CommonH5CourseMessage {
    /**
     * 准备工作已完成
     */
    String REC_loadComplete = "loadComplete";
    /**
     * h5显示比例
     */
    String REC_ratio = "ratio";
    /**
     * 隐藏返回
     */
    String REC_hideBack = "hideBack";
    /**
     * 隐藏刷新
     */
    String REC_hideRefresh = "hideRefresh";
    /**
     * 关闭页面
     */
    String REC_closeWebview = "closeWebview";
    /**
     * 赠送金币
     */
    String REC_gold = "gold";
    /**
     * 申请麦克权限
     */
    String REC_applyPermission = "applyPermission";
    /**
     * 非常态化h5加载完成
     */
    String REC_commonAction = "commonAction";
    String REC_transferUrlData = "transferUrlData";
    /**
     * h5 onLoad回调后使用
     */
    String REC_getConfigData = "getConfigData";
    /**
     * 上报e.sno埋点
     */
    String REC_pushSnoLog = "pushSnoLog";
    /**
     * 点击 返回直播间 按钮
     */
    String REC_clickBackHome = "clickBackHome";

    /**
     * js发过来的消息 h5接收 onLoad后  webview回调
     */
    String SEND_postConfigData = "postConfigData";
    /**
     * js发过来的消息  h5接收 接收到onLoad数据 后  webview回调
     */
    String SEND_onRecdConfigData = "onRecdConfigData";
}
