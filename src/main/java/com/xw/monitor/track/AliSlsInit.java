/*
 * Builds the Aliyun SLS log producer client used for business tracking and stores it in the
 * SlsClientHolder singleton. initPlugin is reached through the BizTrackPlugin interface and passes
 * the tracking config to initAliSLS. That method reads the endpoint, project, logstore and
 * credentials from the config. It then sets batching, timeouts and on-disk persistence, and builds
 * the client. One shared instance exists, obtained through getInstance.
 */
package com.xw.monitor.track;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.xw.monitor.track.entity.SlsClientHolder;

import java.io.File;

/**
 * @description 接入阿里sls
 */
class AliSlsInit implements BizTrackPlugin {

    private AliSlsInit() {
    }

    /**
     * Returns the one shared instance. The nested holder class is initialized on the first call,
     * so the instance is created lazily by JVM class initialization.
     */
    public static AliSlsInit getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final AliSlsInit INSTANCE = new AliSlsInit();
    }

    @Override
    public void initPlugin(XwxBizTrackConfig bizConfig) {
        initAliSLS(bizConfig);
    }

    /**
     * Holds the client built by the most recent successful initAliSLS. It stays null if the first
     * build threw, and it is replaced if initPlugin runs again.
     */
    private LogProducerClient client;

    /**
     * Any LogProducerException from building the config or the client is caught and only printed.
     * A failed build therefore leaves SlsClientHolder as it was, and the caller sees no error.
     */
    private void initAliSLS(XwxBizTrackConfig bizConfig) {
        try {
            // 通过配置类直接配置
            String endpoint = bizConfig.getEndPoint();
            String project = bizConfig.getLogProject();
            String logstore = bizConfig.getLogStore();
            String IAccessKeyID = bizConfig.getAccessKeyId();
            String IAccessKeySec = bizConfig.getAccessKeySecret();
            String IAccessToken = bizConfig.getAccessKeyToken();
            // 创建配置类
            final Context context = bizConfig.getApplication();
            LogProducerConfig config = new LogProducerConfig(context,
                    endpoint,
                    project,
                    logstore,
                    IAccessKeyID,
                    IAccessKeySec,
                    IAccessToken); // 并设置相关参数

            config.setTopic("biz_track"); // 设置日志主题
            config.setPacketLogBytes(1024 * 1024);  // 1MB
            config.setPacketLogCount(1024);         // 1024条
            config.setPacketTimeout(3000);          // 3000ms
            config.setMaxBufferLimit(64 * 1024 * 1024); // 64MB
            config.setSendThreadCount(1);           // 线程池最大线程数
            config.setConnectTimeoutSec(10);        // 10秒
            config.setSendTimeoutSec(10);           // 10秒
            config.setDestroyFlusherWaitSec(2);     // 2秒
            config.setDestroySenderWaitSec(2);      // 2秒
            config.setCompressType(1);              // 压缩类型

            config.setNtpTimeOffset(3);             // 时间校正偏移

            // 7 * 24 * 3600 evaluates to 604800 seconds.
            config.setMaxLogDelayTime(7 * 24 * 3600); // 每条日志最大的延迟时间（7天）

            config.setDropDelayLog(0); // 不丢弃延迟的日志

            config.setDropUnauthorizedLog(0); // 不丢弃未通过鉴权的日志

            /*
             * 持久化的基本配置项
             */
            config.setPersistent(1); // 打开写入磁盘功能
            // The path is the files directory, then File.separator, then log_data.dat. For a files
            // directory of /data/user/0/app/files, this gives /data/user/0/app/files/log_data.dat.
            config.setPersistentFilePath(context.getFilesDir() + String.format("%slog_data.dat", File.separator)); // 持久化文件路径
            config.setPersistentForceFlush(0); // 不强制每次flush
            config.setPersistentMaxFileCount(10); // 持久化缓存文件数量
            config.setPersistentMaxFileSize(1024 * 1024); // 持久化文件的大小
            config.setPersistentMaxLogCount(64 * 1024); // 最大日志条数

            // 日志回调
            LogProducerCallback callback = new LogProducerCallback() {
                @Override
                public void onCall(int respCode, String errorMsg, String requestId, int sendResult, int sendErrorCode) {
                }
            };
            // 初始化client
            client = new LogProducerClient(config, callback);
            // This line is reached only when the LogProducerClient constructor did not throw, so
            // the holder never receives a client whose construction failed.
            SlsClientHolder.getInstance().setClient(client);

        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }
}
