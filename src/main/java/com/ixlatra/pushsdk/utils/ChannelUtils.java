/*
 * Syncs notification channels with a server list. setContext must be called first.
 * createAndDeleteChannels then creates each listed channel, deletes the ids saved by the previous
 * call that are no longer listed, and saves the new id set in the SDK preferences as one
 * comma-joined string.
 */
package com.ixlatra.pushsdk.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the notification channels that the push server configures: creates the listed ones and
 * deletes those this SDK created before and the server no longer lists. Channels of the app
 * itself are left alone.
 */
public class ChannelUtils {
    private static final String KEY_CHANNELS = "key_pspush_channels";
    private static Context sContext;

    public static class ChannelInfo {
        public String channelId;
        public String channelDes;
        public String channleName;
        public int importance;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void createAndDeleteChannels(List<ChannelInfo> channels) {
        // Without a context, or below Android 8.0 where channels do not exist, nothing happens and
        // the saved id list is left unchanged.
        if (sContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> ids = new HashSet<>();
        for (ChannelInfo info : channels) {
            // Entries without an id are skipped and are not remembered for the next sync.
            if (TextUtils.isEmpty(info.channelId)) {
                continue;
            }
            NotificationChannel channel = new NotificationChannel(info.channelId, info.channleName, info.importance);
            channel.setDescription(info.channelDes);
            // Creating an id that already exists updates that channel's name and description
            // instead of failing.
            nm.createNotificationChannel(channel);
            ids.add(info.channelId);
        }
        String before = (String) SharedPreferencesUtils.getParam(sContext, KEY_CHANNELS, "");
        // Example: saved "a,b" with b and c listed deletes only a, then saves b and c in HashSet
        // order. An empty saved string splits into one empty item, which the isEmpty check skips.
        for (String id : before.split(",")) {
            if (!TextUtils.isEmpty(id) && !ids.contains(id)) {
                nm.deleteNotificationChannel(id);
            }
        }
        SharedPreferencesUtils.setParam(sContext, KEY_CHANNELS, TextUtils.join(",", ids));
    }
}
