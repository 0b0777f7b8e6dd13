/*
 * Integer constants for plan-version gray control and audit types; they have no methods or state
 * of their own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

public class DispatcherConfig {

    /**
     * 默认新直播中心灰度配置
     */
    public static final int BIGLIVE_GRAY_CONTROL_PLANVERSION_DEFAULT = -1;

    /**
     * 普通版本
     */
    public static final int BIGLIVE_GRAY_CONTROL_PLANVERSION_COMMON = 0;



    /** 正式 */
    public static final int TYPE_AUDIT = 5;




    /**
     * The same value 8 makes LiveDispatchUtils.checkUserNewLive return false straight away.
     */
    public static final int AUDIT_TYPE_VERTICAL = 8;



}
