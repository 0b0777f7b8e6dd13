package com.evrirex.lib.xesrouter.path;

/**
 * @describe 当前模块路由路径与URL
 */
public interface CommonRoute {
    //xes[xers]协议跳转实现类地址
    String XES_PATH_REPLACE_SERVICE = "/evrirex/xesrouter";
    /**
     * 隐私协议页面
     */
    String PRIVACY_ACTIVITY = "/xescommon/privacy";
    /**
     * 角色切换页面
     */
    String ROLE_WARNING_ACTIVITY = "/common/rolewarning/xrsmodule";

    /**
     * 图片预览页面
     */
    String IMAGE_PREVIEW_ACTIVITY = "/common/imagepreview";
    /**
     * 防沉迷功能
     */
    String SWITCH_MODE_ACTIVITY = "/contentbase/antiAddiction/settings/xrsmodule";
    /**
     * 青少模式发布进度锁
     */
    String RELEASE_PROGRESS_LOCK_ACTIVITY = "/contentbase/releaseProgressLock/settings/xrsmodule";

    /**
     * 当前模块路由路径
     */
    String MODULE_COMMON = "/common";

}
