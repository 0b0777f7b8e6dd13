/*
 * Serializes a whole PerformanceEntity with Gson and queues it on the PERFORMANCE SLS producer
 * under the content key data.
 */
package com.xw.monitor.performance;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.google.gson.Gson;
import com.xw.monitor.entity.performance.PerformanceEntity;
import com.xw.monitor.sls.ESlsClientType;
import com.xw.monitor.sls.SlsClientInstanceHolder;

public class PerformanceDataUpload {
    private static final Gson gson = new Gson();

    public static void uploadPerformanceData(PerformanceEntity entity) {
        String content = gson.toJson(entity);

        Log sLog = new Log();
        sLog.putContent("data", content);

        LogProducerClient client = SlsClientInstanceHolder.getInstance().getClient(ESlsClientType.PERFORMANCE);
        // When the PERFORMANCE client wasn't initialized, the client is null and the record is
        // dropped.
        if (client != null) {
            client.addLog(sLog);
        }
    }
}
