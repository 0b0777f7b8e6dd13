/*
 * Process-wide singleton that fetches the public IP and ISP through IpTool, caches the result, and
 * merges overlapping requests into a single fetch. Callers either pass a callback, which is
 * answered at once from the cache or queued until the reply, or use the plain getters, which
 * return "" while nothing is cached and start a fetch. Queued callbacks and their requested types
 * are kept in parallel lists under the mPendingCallbacks lock. When the reply arrives, the loading
 * flag is cleared, the entity is stored, the lists are drained, and the callbacks run outside the
 * lock. A connectivity receiver starts a new fetch whenever the network is available.
 */
package com.evrirex.common.util.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evrirex.common.util.info.callback.OnAppInfoCallback;
import com.evrirex.common.util.info.entity.ip.IpEntity;
import com.evrirex.common.util.info.entity.ip.IpInfoType;
import com.evrirex.common.util.info.tool.IpTool;
import com.evrirex.lib.network.httpUtil.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {

    /**
     * Volatile, so a thread that passes the unsynchronized null check sees a fully constructed
     * instance.
     */
    public static volatile AppInfo instance;
    /**
     * True while a fetch is running; it is read and written only while holding the
     * mPendingCallbacks lock.
     */
    private boolean isLodingIpInfo = false;
    /**
     * Parallel to mPendingTypes: entry i there is the type requested by callback i. The two lists
     * are added to and cleared together.
     */
    private final List<OnAppInfoCallback> mPendingCallbacks = new ArrayList<>();
    private final List<IpInfoType> mPendingTypes = new ArrayList<>();
    private IpTool mIpTool;
    private IpEntity mIpEntity;
    private NetWorkChangeReceiver netWorkReceiver;

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 获取外网ip地址等信息
     *
     * @param onAppInfoCallback 获取信息之后的回调
     * @param ipInfoType        信息类型
     */
    private void getIpInfo(final OnAppInfoCallback onAppInfoCallback, final IpInfoType ipInfoType) {
        // Only one request runs at a time; a call made while one is pending returns at once and
        // its callback is invoked when the pending reply arrives.
        synchronized (mPendingCallbacks) {
            // Init, refresh and the plain getters pass null, which queues nothing but still starts
            // a fetch if none is running.
            if (onAppInfoCallback != null) {
                mPendingCallbacks.add(onAppInfoCallback);
                mPendingTypes.add(ipInfoType);
            }
            if (isLodingIpInfo) {
                return;
            }
            isLodingIpInfo = true;
        }
        if (mIpTool == null) {
            mIpTool = new IpTool();
        }
        mIpTool.getIpInfo(new IpTool.OnIpInfoCallback() {
            @Override
            public void onIpInfo(IpEntity ipEntity) {
                List<OnAppInfoCallback> callbacks;
                List<IpInfoType> types;
                synchronized (mPendingCallbacks) {
                    isLodingIpInfo = false;
                    mIpEntity = ipEntity;
                    // Copies are taken under the lock and the callbacks run after it is released.
                    // Because the loading flag is already cleared, a callback that asks again
                    // starts a new fetch.
                    callbacks = new ArrayList<>(mPendingCallbacks);
                    types = new ArrayList<>(mPendingTypes);
                    mPendingCallbacks.clear();
                    mPendingTypes.clear();
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    // Each callback gets the value for its own type; for example, a queued getISP
                    // receives ipEntity.isp, or "" if the reply entity is null.
                    callbacks.get(i).onResult(getIpInfoValue(types.get(i)));
                }
            }
        });
    }

    /**
     * 获取ip相关数据，不需要联网
     *
     * @param ipInfoType ip数据类型
     * @return ip数据类型值
     */
    private String getIpInfoValue(IpInfoType ipInfoType) {
        // A null type, or a type other than IP and ISP, gives "".
        String result = "";
        if (ipInfoType == IpInfoType.IP) {
            result = mIpEntity != null ? mIpEntity.ip : "";
        } else if (ipInfoType == IpInfoType.ISP) {
            result = mIpEntity != null ? mIpEntity.isp : "";
        }
        return result;
    }

    /**
     * 初始化ip相关信息
     */
    public void initIpInfo() {
        if (mIpEntity != null) {
            return;
        }
        getIpInfo(null, null);
    }

    /**
     * 主动刷新ip信息
     */
    public void refreshIpInfo() {
        // Clearing the cache first means that, until the reply arrives, the plain getters return
        // "" and the callback getters queue.
        mIpEntity = null;
        getIpInfo(null, null);
    }

    /**
     * 获取外网ip
     *
     * @param onAppInfoCallback data.ip
     */
    public void getIpAddress(OnAppInfoCallback onAppInfoCallback) {
        if (onAppInfoCallback == null) {
            return;
        }
        if (mIpEntity != null) {
            onAppInfoCallback.onResult(mIpEntity.ip);
        } else {
            getIpInfo(onAppInfoCallback, IpInfoType.IP);
        }
    }

    /**
     * @param onAppInfoCallback data.isp
     */
    public void getISP(OnAppInfoCallback onAppInfoCallback) {
        if (onAppInfoCallback == null) {
            return;
        }
        if (mIpEntity != null) {
            onAppInfoCallback.onResult(mIpEntity.isp);
        } else {
            getIpInfo(onAppInfoCallback, IpInfoType.ISP);
        }
    }

    /**
     * 立即调用，可以获取实际值，获取不到返回空字符，不推荐！慎用！
     *
     * @return data.ip
     */
    public String getIpAddress() {
        // With nothing cached, this returns "" and starts a background fetch, so a later call may
        // return the real value.
        if (mIpEntity != null) {
            return mIpEntity.ip;
        } else {
            getIpInfo(null, null);
            return "";
        }
    }

    public String getISP() {
        if (mIpEntity != null) {
            return mIpEntity.isp;
        } else {
            getIpInfo(null, null);
            return "";
        }
    }

    public void registerAppEvent(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Listens for connectivity broadcasts; each call replaces the stored receiver with a
            // new one.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            netWorkReceiver = new NetWorkChangeReceiver();
            context.registerReceiver(netWorkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterAppEvent(Context context) {
        try {
            if (netWorkReceiver != null && context != null) {
                context.unregisterReceiver(netWorkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                // The cached entity is not cleared, so the getters keep returning the old values
                // until the new reply replaces them.
                AppInfo.this.getIpInfo(null, null);
            }
        }
    }
}
