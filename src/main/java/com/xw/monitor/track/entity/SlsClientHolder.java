/*
 * A process-wide holder of one LogProducerClient, created lazily on the first getInstance call;
 * getClient returns null until setClient runs, and UnionBuryDataProcess.addLog drops records in
 * that case.
 */
package com.xw.monitor.track.entity;

import com.aliyun.sls.android.producer.LogProducerClient;

public class SlsClientHolder {

    private LogProducerClient mClient;

    private SlsClientHolder() {
    }

    public static SlsClientHolder getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public LogProducerClient getClient() {
        return mClient;
    }

    public void setClient(LogProducerClient client) {
        mClient = client;
    }


    private static class SingletonInstance {
        private static final SlsClientHolder INSTANCE = new SlsClientHolder();
    }
}
