/*
 * Each getIpInfo call starts a new thread and passes null to the callback there, so the callback
 * runs off the caller's thread and never receives an IpEntity.
 */
package com.evrirex.common.util.info.tool;

import androidx.annotation.NonNull;

import com.evrirex.common.util.info.entity.ip.IpEntity;

public class IpTool {
    @NonNull
    public void getIpInfo(OnIpInfoCallback ipInfoCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ipInfoCallback.onIpInfo(null);
            }
        }).start();

    }

    public interface OnIpInfoCallback {
        void onIpInfo(IpEntity ipEntity);
    }
}
