/*
 * Serializes tracking records to JSON with one shared Gson, wraps the text in an SLS Log under the
 * key "data" and queues it on a LogProducerClient. uploadBuryData and uploadLogData go through
 * addLog to the client in SlsClientHolder. The two check methods run only when their config switch
 * is on, and they use per-type clients from SlsClientInstanceHolder. When a client is null, the
 * record is dropped without an error.
 */
package com.xw.monitor.track.entity;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.google.gson.Gson;
import com.xw.monitor.entity.TrackCheckEntity;
import com.xw.monitor.sls.ESlsClientType;
import com.xw.monitor.sls.SlsClientInstanceHolder;
import com.xw.monitor.track.XwxBizTrackInit;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UnionBuryDataProcess {
    private static AtomicInteger index = new AtomicInteger(0);
    // 处理新埋点Key
    private static final String SLS_LOG_TAG = "DATA_REPORT_SLS";
    private static final String SLS_LOG_TAG_BURY = "DATA_REPORT_SLS_BURY";//采用双埋点的埋点数据
    private static final String SLS_LOG_TAG_FOR_DOKIT = "DATA_REPORT_DOKIT";
    private static final String SLS_LOG_TAG_LOG1 = "DATA_REPORT_SLS_LOG1";//采用双埋点的log数据
    private static final String SLS_LOG_TAG_LOG2 = "DATA_REPORT_SLS_LOG2";//采用双埋点的log数据

    private static final String LOG_LEVEL_BUSINESS = "business";
    private static final String DATA_MONITOR_LOG = "XWX_DATA_MONITOR_LOG";


    private static String processSuffix;
    /**
     * Gson instances are thread-safe, so one instance is shared by the ThreadPool tasks that call
     * uploadBuryData.
     */
    private static final Gson gson = new Gson();

    /**
     * 处理上传的数据
     */
    public static void uploadBuryData(UnifyLogEntity unifyLogEntity) {
        // The same JSON is logged locally under SLS_LOG_TAG, and the bus part is logged again on
        // its own, before the record is queued.
        String json = gson.toJson(unifyLogEntity);
        XwxBizTrackInit.monitorHelperInfo.log(SLS_LOG_TAG, json);
        XwxBizTrackInit.monitorHelperInfo.log("bus", gson.toJson(unifyLogEntity.bus));
        addLog(json);
    }

    /**
     * Sends the given text unchanged to the CHECK_LOG2 client, and only when
     * getConfigDevDoubleBury is true.
     */
    public static void checkUploadBuryData_log2_store(String logjson) {
        //由开关控制是否上传log2数据
        if (!XwxBizTrackInit.monitorHelperInfo.getConfigDevDoubleBury())
            return;

        XwxBizTrackInit.monitorHelperInfo.log(SLS_LOG_TAG_LOG2, logjson);
        Log log = new Log();
        log.putContent("data", logjson);
        LogProducerClient client = SlsClientInstanceHolder.getInstance().getClient(ESlsClientType.CHECK_LOG2);
        if (client != null) {
            client.addLog(log);
        }

    }

    /**
     * Runs only when getConfigBusDoubleBury is true, and the flag's value is logged at error level
     * first.
     */
    public static void checkUploadBuryData_bury_store(TrackCheckEntity trackCheckEntity) {
        android.util.Log.e("@@@:::", "" + XwxBizTrackInit.monitorHelperInfo.getConfigBusDoubleBury());
        //由开关控制是否上传bury数据
        if (!XwxBizTrackInit.monitorHelperInfo.getConfigBusDoubleBury())
            return;

        // Overwrites the caller's sys values with fresh ones from monitorHelperInfo and sets ev to
        // release, so the passed entity is changed in place.
        trackCheckEntity.sys.language = XwxBizTrackInit.monitorHelperInfo.getLanguage();
        trackCheckEntity.sys.os_version = XwxBizTrackInit.monitorHelperInfo.getOsVersion();
        trackCheckEntity.sys.channel = XwxBizTrackInit.monitorHelperInfo.getAppChannel();
        trackCheckEntity.sys.client_ip = XwxBizTrackInit.monitorHelperInfo.getIpAddress();
        trackCheckEntity.sys.app_version = XwxBizTrackInit.monitorHelperInfo.getAppVersionName();
        trackCheckEntity.sys.os = XwxBizTrackInit.monitorHelperInfo.getOs();
        trackCheckEntity.sys.resolution = XwxBizTrackInit.monitorHelperInfo.getResolution();
        trackCheckEntity.sys.brand = XwxBizTrackInit.monitorHelperInfo.getBrand();
        trackCheckEntity.sys.device_model = XwxBizTrackInit.monitorHelperInfo.getDeviceModel();
        trackCheckEntity.sys.carrier = XwxBizTrackInit.monitorHelperInfo.getCarrier();
        trackCheckEntity.sys.ua = XwxBizTrackInit.monitorHelperInfo.getUA();
        trackCheckEntity.sys.access = XwxBizTrackInit.monitorHelperInfo.getNetworkName();
        trackCheckEntity.sys.session_id = XwxBizTrackInit.monitorHelperInfo.getSession();
        trackCheckEntity.sys.city = XwxBizTrackInit.monitorHelperInfo.getCityName();
        trackCheckEntity.sys.province = XwxBizTrackInit.monitorHelperInfo.getProvinceName();
        trackCheckEntity.sys.ev = "release";
        String json = gson.toJson(trackCheckEntity);

        XwxBizTrackInit.monitorHelperInfo.log(SLS_LOG_TAG_BURY, json);
        Log log = new Log();
        log.putContent("data", json);
        LogProducerClient client = SlsClientInstanceHolder.getInstance().getClient(ESlsClientType.CHECK_BURY);
        if (client != null) {
            client.addLog(log);
        }


    }


    /**
     * 上传埋点日志
     *
     * @param logData
     */
    public static void uploadLogData(Map<String, Object> logData) {
        if (logData == null) {
            return;
        }
        // Adds a marker entry whose key and value are the same constant, which changes the
        // caller's map before it is serialized.
        logData.put(DATA_MONITOR_LOG, DATA_MONITOR_LOG);
        addLog(gson.toJson(logData));
    }

    /**
     * No retry or buffering happens here: without a client set in SlsClientHolder, the log is
     * lost.
     */
    private static void addLog(String json) {
        Log log = new Log();
        log.putContent("data", json);
        LogProducerClient client = SlsClientHolder.getInstance().getClient();
        if (client != null) {
            client.addLog(log);
        }
    }

}
