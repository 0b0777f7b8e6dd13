/*
 * Restarts the app from its launcher activity in a fresh task and finishes the calling activity.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 重启应用：横竖屏模式切换后从启动页重新进入，让新的屏幕方向从头生效
 */
public class RelaunchAppUtils {

    public static void relaunchApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Without a launch intent for this package nothing happens and the activity stays open.
        if (intent == null) {
            return;
        }
        // 清空当前任务栈，启动页在新的任务里打开
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Finished only after the restart has been requested.
        activity.finish();
    }
}
