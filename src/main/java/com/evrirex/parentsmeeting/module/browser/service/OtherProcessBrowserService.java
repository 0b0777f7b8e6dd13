/*
 * Exposes a Messenger on a main-looper Handler that does not override message handling, so clients
 * can bind but sent messages do nothing.
 */
package com.evrirex.parentsmeeting.module.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import androidx.annotation.Nullable;

public class OtherProcessBrowserService extends Service {
    Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
