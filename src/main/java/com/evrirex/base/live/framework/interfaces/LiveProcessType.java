package com.evrirex.base.live.framework.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 直播间的流程
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LiveProcessType {
    /** enter 请求成功 */
    String ENTER_SUCCESS = "enter_success";
    /** initModule 请求开始 */
    String INITMODULE_START = "initmodule_start";
    /** initModule 请求成功 */
    String INITMODULE_SUCCESS = "initModule_success";
}
