/*
 * Builds an Aliyun SLS log producer client from a MonitorConfig. The connection settings come from
 * the config, while batching, timeouts and on-disk persistence are fixed here, and the result
 * callback is empty.
 */
package com.xw.monitor.sls;

import android.content.Context;

import androidx.annotation.NonNull;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import java.io.File;

public class SlsLogProducerClient {

    /**
     * 简化一下client的初始化
     */
    public static LogProducerClient getSlsClient(@NonNull MonitorConfig config) throws LogProducerException {
        String endPoint = config.getEndPoint();
        String project = config.getLogProject();
        String logStore = config.getLogStore();
        String accessKeyId = config.getAccessKeyId();
        String accessKeySecret = config.getAccessKeySecret();
        String accessKeyToken = config.getAccessKeyToken();
        String topic = config.getTopic();
        Context context = config.getApplication();
        LogProducerConfig producerConfig = new LogProducerConfig(
                context,
                endPoint,
                project,
                logStore,
                accessKeyId,
                accessKeySecret,
                accessKeyToken
        );
        producerConfig.setTopic(topic);
        // Packets are capped at 1024 * 1024 bytes and 1024 logs with a packet timeout of 3000, and
        // the buffer limit is 64 * 1024 * 1024 bytes, all sent by one thread.
        producerConfig.setPacketLogBytes(1024 * 1024);
        producerConfig.setPacketLogCount(1024);
        producerConfig.setPacketTimeout(3000);
        producerConfig.setMaxBufferLimit(64 * 1024 * 1024);
        producerConfig.setSendThreadCount(1);
        producerConfig.setConnectTimeoutSec(10);
        producerConfig.setSendTimeoutSec(10);
        producerConfig.setDestroyFlusherWaitSec(2);
        producerConfig.setDestroySenderWaitSec(2);
        producerConfig.setCompressType(1);
        producerConfig.setNtpTimeOffset(3);
        // Logs up to 7 * 24 * 3600 = 604800 seconds late are accepted, and passing 0 to the two
        // drop settings keeps delayed and unauthorized logs instead of dropping them.
        producerConfig.setMaxLogDelayTime(7 * 24 * 3600);
        producerConfig.setDropDelayLog(0);
        producerConfig.setDropUnauthorizedLog(0);
        // Persistence is on, with files named after the topic; for topic perf the path is the
        // files directory plus /log_data_perf.dat, with up to 10 files of 1 MB and 65536 logs.
        producerConfig.setPersistent(1);
        producerConfig.setPersistentFilePath(context.getFilesDir() + String.format("%slog_data_" + topic + ".dat", File.separator));
        producerConfig.setPersistentForceFlush(0);
        producerConfig.setPersistentMaxFileCount(10);
        producerConfig.setPersistentMaxFileSize(1024 * 1024);
        producerConfig.setPersistentMaxLogCount(64 * 1024);
// 设置回调。
        LogProducerCallback callback = new LogProducerCallback() {
            @Override
            public void onCall(int result, String errorMessage, String requestId, int count, int size) {
            }
        };
// 初始化 client。
        LogProducerClient client = new LogProducerClient(producerConfig, callback);
        return client;
    }
}
