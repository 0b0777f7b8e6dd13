package com.aliyun.sls.android.producer;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for Aliyun SLS producer's LogProducerConfig (not served; the real SDK is native):
 * the settings of one log store. This stand-in sends nothing; the client keeps the logs in the
 * persistent file these settings name.
 */
public class LogProducerConfig {
    final Context context;
    final String endpoint;
    final String project;
    final String logstore;
    String topic;
    int packetLogBytes;
    int packetLogCount;
    int packetTimeout;
    int maxBufferLimit;
    int sendThreadCount;
    int connectTimeoutSec;
    int sendTimeoutSec;
    int destroyFlusherWaitSec;
    int destroySenderWaitSec;
    int compressType;
    int ntpTimeOffset;
    int maxLogDelayTime;
    int dropDelayLog;
    int dropUnauthorizedLog;
    int persistent;
    String persistentFilePath;
    int persistentForceFlush;
    int persistentMaxFileCount;
    int persistentMaxFileSize;
    int persistentMaxLogCount;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken) throws LogProducerException {
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) || TextUtils.isEmpty(logstore)) {
            throw new LogProducerException("endpoint, project and logstore must be set");
        }
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setPacketLogBytes(int bytes) {
        packetLogBytes = bytes;
    }

    public void setPacketLogCount(int count) {
        packetLogCount = count;
    }

    public void setPacketTimeout(int timeoutMs) {
        packetTimeout = timeoutMs;
    }

    public void setMaxBufferLimit(int bytes) {
        maxBufferLimit = bytes;
    }

    public void setSendThreadCount(int count) {
        sendThreadCount = count;
    }

    public void setConnectTimeoutSec(int sec) {
        connectTimeoutSec = sec;
    }

    public void setSendTimeoutSec(int sec) {
        sendTimeoutSec = sec;
    }

    public void setDestroyFlusherWaitSec(int sec) {
        destroyFlusherWaitSec = sec;
    }

    public void setDestroySenderWaitSec(int sec) {
        destroySenderWaitSec = sec;
    }

    public void setCompressType(int type) {
        compressType = type;
    }

    public void setNtpTimeOffset(int offset) {
        ntpTimeOffset = offset;
    }

    public void setMaxLogDelayTime(int sec) {
        maxLogDelayTime = sec;
    }

    public void setDropDelayLog(int drop) {
        dropDelayLog = drop;
    }

    public void setDropUnauthorizedLog(int drop) {
        dropUnauthorizedLog = drop;
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public void setPersistentFilePath(String path) {
        persistentFilePath = path;
    }

    public void setPersistentForceFlush(int force) {
        persistentForceFlush = force;
    }

    public void setPersistentMaxFileCount(int count) {
        persistentMaxFileCount = count;
    }

    public void setPersistentMaxFileSize(int bytes) {
        persistentMaxFileSize = bytes;
    }

    public void setPersistentMaxLogCount(int count) {
        persistentMaxLogCount = count;
    }
}
