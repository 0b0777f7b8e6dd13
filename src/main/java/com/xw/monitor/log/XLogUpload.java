/*
 * Builds one real-time log record per message and queues it on the LOG SLS producer. The record
 * pairs the message with the app, context, system and device sections held by EntityUtil, and is
 * serialized with Gson and stored under the single content key data.
 */
package com.xw.monitor.log;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.google.gson.Gson;
import com.xw.monitor.EntityUtil;
import com.xw.monitor.entity.log.LogEntity;
import com.xw.monitor.entity.log.RealTimeLogEntity;
import com.xw.monitor.sls.ESlsClientType;
import com.xw.monitor.sls.SlsClientInstanceHolder;

public class XLogUpload {

    private static Gson gson = new Gson();

    public static void uploadLog(String module, String tag, String msg) {
        LogEntity logEntity = new LogEntity(module, tag, msg);

        RealTimeLogEntity realTimeLogEntity = new RealTimeLogEntity();
        realTimeLogEntity.setApp(EntityUtil.getInstance().getAppEntity());
        realTimeLogEntity.setContext(EntityUtil.getInstance().getContextEntity());
        realTimeLogEntity.setSystem(EntityUtil.getInstance().getSystemEntity());
        realTimeLogEntity.setDevice(EntityUtil.getInstance().getDeviceIdentifier());
        realTimeLogEntity.setLogEntity(logEntity);

        // Null when the LOG client was never initialized; the record is then built but silently
        // dropped.
        LogProducerClient logSender = SlsClientInstanceHolder.getInstance().getClient(ESlsClientType.LOG);
        if (logSender != null) {
            Log log = new Log();
            log.putContent("data", gson.toJson(realTimeLogEntity));
            logSender.addLog(log);
        }
    }
}
