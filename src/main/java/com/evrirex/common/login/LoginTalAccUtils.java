/*
 * Initializes the account SDK on the calling thread when it reports uninitialized. It is
 * synchronized so two callers cannot run the init task side by side.
 */
package com.evrirex.common.login;

import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.tasks.InitTallaccSdkTask;

/**
 * 账号 SDK：用到账号接口前确保已初始化（用户同意隐私协议前启动任务不会初始化它）
 */
public class LoginTalAccUtils {

    public static synchronized void initTalAccSDK() {
        if (!loginIsInit()) {
            new InitTallaccSdkTask(true).run();
        }
    }

    public static boolean loginIsInit() {
        return TalAccSdk.getInstance().isInited();
    }
}
