/*
 * Creates one DownLoadBinderImpl on the first bind and returns it for later binds. On unbind it
 * lets the binder clean up and then drops it, so the next bind builds a new one from that bind's
 * intent.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 课程下载服务：绑定时给出 DownLoadBinderImpl，解绑时交给它收尾
 */
public class DownLoadService extends Service {
    private DownLoadBinderImpl binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new DownLoadBinderImpl(this, intent);
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (binder != null) {
            binder.onUnbind(intent);
            binder = null;
        }
        return super.onUnbind(intent);
    }
}
