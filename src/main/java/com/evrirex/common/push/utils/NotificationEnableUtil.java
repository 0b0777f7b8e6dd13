/*
 * Wraps the system notification settings: it reads whether notifications are on, opens this app's
 * notification settings page from any Context, and creates the low-importance channel channel_001
 * once on Android O and later.
 */
package com.evrirex.common.push.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * 通知开关：是否打开、去系统设置打开、建通知渠道
 */
public class NotificationEnableUtil {
    private static final String CHANNEL_001 = "channel_001";

    public static boolean isEnableNotification(Context context) {
        // This reflects the app-level switch from NotificationManagerCompat; the state of
        // individual channels is not examined.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本 app 的通知设置页
     */
    public static void startNotification(Context context) {
        Intent intent;
        // Android O introduced the per-app notification settings screen, which takes the package
        // through EXTRA_APP_PACKAGE; older versions open the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // NEW_TASK is always added, so an application or service context works as well as an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开本 app 的通知设置页（不指定渠道），可从非页面的 Context 调用
     */
    public static void startNotificationNoChannel(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 建好通知用的渠道 channel_001（NotificationHelper 发通知用它）
     */
    public static void createNotificationChannel001() {
        // Channels exist only from Android O on; earlier versions need none, so nothing is
        // created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // It uses the global context from ContextManager, so callers pass no context.
        NotificationManager manager = (NotificationManager) ContextManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel_001 is left untouched, so repeated calls are harmless.
        if (manager != null && manager.getNotificationChannel(CHANNEL_001) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_001, "name", NotificationManager.IMPORTANCE_LOW));
        }
    }
}
