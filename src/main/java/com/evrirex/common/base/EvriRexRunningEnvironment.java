package com.evrirex.common.base;

import android.content.Context;

/**
 * app 运行环境：启动任务 InitEvriRexRunningTask 写入 Application 的 Context，供不持有 Context 的代码使用
 */
public class EvriRexRunningEnvironment {
    public static Context sAppContext;
}
