package com.evrirex.parentsmeeting.modules.livebusiness.common;

/**
 * 直播间的全局状态
 */
public class StaticVariable {
    /** 回放控制栏是否显示 */
    public static boolean BACK_MEDIA_CTR_SHOW = false;
}
