/*
 * Receives OpenInstall wake-up callbacks and reports each non-null wake-up's channel and data
 * through OcpcBll as a wake-up source. The home screen passes itself in through setWeakReference
 * so the report can use it as the context.
 */
package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.OcpcBll;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import java.lang.ref.WeakReference;

/**
 * OpenInstall 唤醒回调：把唤醒的渠道和数据作为唤醒来源上报。
 * 首页在 onCreate/onNewIntent 时把自己交给它，onDestroy 时清掉。
 */
public class HomeAppWakeUpAdapter extends AppWakeUpAdapter {
    /**
     * A weak reference, so this process-wide adapter does not keep a destroyed home activity
     * alive.
     */
    private WeakReference<Activity> weakReference;

    public void setWeakReference(Activity activity) {
        weakReference = activity == null ? null : new WeakReference<>(activity);
    }

    @Override
    public void onWakeUp(AppData appData) {
        if (appData == null) {
            return;
        }
        Activity activity = weakReference == null ? null : weakReference.get();
        // Falls back to the application context when no activity was set or it has been collected.
        Context context = activity != null ? activity : BaseApplication.getContext();
        new OcpcBll(context).apiOcpcReportData(OcpcBll.SOURCE_TYPE_WAKEUP, appData.getChannel(), appData.getData(), 2);
    }
}
