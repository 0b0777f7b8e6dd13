package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/**
 * Stand-in for the OpenInstall SDK's AppWakeUpAdapter (not served): receives the data of a
 * wake-up link that opened the app.
 */
public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
