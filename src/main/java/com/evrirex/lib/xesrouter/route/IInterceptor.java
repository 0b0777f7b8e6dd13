/*
 * Holds InterruptCallback, a NavigationCallback base that logs found, lost and arrival by route
 * path.
 */
package com.evrirex.lib.xesrouter.route;

import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

/**
 * 路由跳转回调
 */
public interface IInterceptor {

    /**
     * 路由结果回调，onInterrupt 由调用方决定
     */
    abstract class InterruptCallback implements NavigationCallback {
        private static final String TAG = "InterruptCallback";

        @Override
        public void onFound(Postcard postcard) {
            Log.d(TAG, "onFound:" + postcard.getPath());
        }

        @Override
        public void onLost(Postcard postcard) {
            // A lost route is logged at error level. Found and arrival are logged at debug level.
            Log.e(TAG, "onLost:" + postcard.getPath());
        }

        @Override
        public void onArrival(Postcard postcard) {
            Log.d(TAG, "onArrival:" + postcard.getPath());
        }
    }
}
