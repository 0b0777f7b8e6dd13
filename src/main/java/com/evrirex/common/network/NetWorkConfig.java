/*
 * Holds the active OkHttp timeouts in a static ConfigInfo. getNetWorkConfigRemoteInfo swaps in the
 * remote copy when it is valid, and readers see whichever object is current.
 */
package com.evrirex.common.network;

import com.evrirex.common.business.PzcenterBll;

/**
 * OkHttp 的超时设置（秒）。远程配置 "netWorkConfig" 有值时用它，否则用默认值
 */
public class NetWorkConfig {
    public static ConfigInfo configInfo = new ConfigInfo();

    public static void getNetWorkConfigRemoteInfo() {
        try {
            ConfigInfo remote = PzcenterBll.getInstance().getObjectConfigure("netWorkConfig", ConfigInfo.class);
            // A remote value replaces the current one only when all three timeouts are positive.
            // Otherwise, or on any exception, the previous object stays, which starts at 15, 30
            // and 30.
            if (remote != null && remote.connectTime > 0 && remote.readTimeout > 0 && remote.writeTimeout > 0) {
                configInfo = remote;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ConfigInfo {
        private long connectTime = 15;
        private long readTimeout = 30;
        private long writeTimeout = 30;

        public long getConnectTime() {
            return connectTime;
        }

        public long getReadTimeout() {
            return readTimeout;
        }

        public long getWriteTimeout() {
            return writeTimeout;
        }
    }
}
