/*
 * Runs as an Android started service that turns intents carrying "action" and "url" extras into
 * calls on the shared PreCacheManager singleton. "add" queues a preload of the url, "delete"
 * cancels it, and "destroy" tears down the manager and stops the service. onCreate calls
 * FastPlayerConfig.init before the platform delivers any command to onStartCommand.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.FastPlayerConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core.PreCacheManager;

/**
 * describe：视频预加载服务
 **/
public class VideoPreCacheService extends Service {
    private static final String TAG = "VideoPreCacheService";

    public VideoPreCacheService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FastPlayerConfig.init(this);
        XesLog.dt(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
            String url = intent.getStringExtra("url");
            // Any action other than the three cases falls through with no effect.
            switch (action) {
                case "add":
                    XesLog.dt(TAG, "add:" + url);
                    // A command without a url is logged and otherwise ignored.
                    if (url != null) {
                        PreCacheManager.getInstance().addTask(url);
                    }
                    break;
                case "delete":
                    XesLog.dt(TAG, "delete:" + url);
                    if (url != null) {
                        PreCacheManager.getInstance().removeTask(url);
                    }
                    break;
                case "destroy":
                    XesLog.dt(TAG, "destroy:" + url);
                    PreCacheManager.getInstance().destroy();
                    // stopSelf(startId) stops the service only if no later start request has
                    // arrived since this one.
                    stopSelf(startId);
                    break;
            }
        }
        // Returns the platform's default restart mode for a started service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only reach the service through startService
        // intents.
        return null;
    }
}
