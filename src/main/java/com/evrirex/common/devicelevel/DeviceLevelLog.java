/*
 * Measures the device, scores it against the remote or built-in rules and reports the result to
 * analytics. getDeviceLevelInfo picks the config, gathers CPU, memory, SDK and heap readings
 * through DeviceUtil, and computes the score and level. It also stores the level and rules version
 * in static fields shared by the two public getters, which recompute only while those fields still
 * hold their -1 markers. log2KibanaDeviceLevel adds grade and outline type to the same map and
 * sends it as both a system log and a debug log.
 */
package com.evrirex.common.devicelevel;

import android.content.Context;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeviceLevelLog {
    public static String EVENT_ID_DEVICE_LEVEL = "bclass_device_level";
    /**
     * Stays -1 until a computation reaches the level step. An exception earlier in
     * getDeviceLevelInfo leaves it at -1, so the next getDeviceLevel call tries again.
     */
    private static int deviceLevel = -1;
    private static String deviceScoreVersion = "-1";

    public static void log2KibanaDeviceLevel(Context context,String gradeId,String teacherType){
        try {
            Map<String, String> deviceLevelInfo = getDeviceLevelInfo(context);
            deviceLevelInfo.put("gradeid",gradeId);
            deviceLevelInfo.put("outlinetype",teacherType);
            // The copy is taken before systemLog receives the original, so the debug log gets its
            // own map with the same entries.
            HashMap<String, String> stringStringHashMap = mapClone(deviceLevelInfo);
            UmsAgentManager.systemLog(context, EVENT_ID_DEVICE_LEVEL, deviceLevelInfo);
            log2HuaTuo(context, stringStringHashMap);
        }catch (Exception e){

        }
    }
    /**
     * Builds the report map and, as side effects, updates deviceScoreVersion and deviceLevel. Any
     * exception is swallowed, and the map is returned with whatever keys were added before it.
     */
    private static Map<String, String> getDeviceLevelInfo(Context context) {
        Map<String, String> deviceLevelMap = new HashMap<>();
        try {
            DeviceLevelConfig deviceLevelConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey("device_level", DeviceLevelConfig.class);
            if (deviceLevelConfig == null) {
                try {
                    deviceLevelConfig = GsonUtils.fromJson(DeviceLevelConstant.DEFAULT_CONFIG, DeviceLevelConfig.class);
                    log2HuaTuo(context, "未获取到设备分级云控配置，使用默认配置=" + JsonUtil.toJson(deviceLevelConfig));
                } catch (Exception e) {
                    log2HuaTuo(context, "解析本地默认配置异常");

                }
            } else {
                log2HuaTuo(context, "设备分级云控配置=" + JsonUtil.toJson(deviceLevelConfig));
            }
            if (deviceLevelConfig != null) {
                // Version "0" marks that neither the remote setting nor the default JSON could be
                // used. The scoring calls below then run with a null config and fall to
                // DeviceUtil's fixed scores.
                deviceScoreVersion = deviceLevelConfig.getVersion();
            } else {
                deviceScoreVersion = "0";
            }
            deviceLevelMap.put("device_score_version", deviceScoreVersion);
            // 机器总内存
            long totalMemory = DeviceUtil.getTotalMemory(context);
            // 机器总内存换算成M(整型)
            long totalMemoryInM = totalMemory / 1024 / 1024;
            int cpuMaxFreqKHz = DeviceUtil.getCPUMaxFreqKHz();
            // Divides only a real reading, so the unknown marker -1 reaches judgeCPU unchanged
            // instead of becoming 0 through integer division.
            int cpuMaxFreqMHz = cpuMaxFreqKHz != DeviceUtil.DEVICEINFO_UNKNOWN ? cpuMaxFreqKHz / 1000 : DeviceUtil.DEVICEINFO_UNKNOWN;

            // SDK Version
            int buildSdkInt = DeviceUtil.getBuildSdk();

            // VMHeap大小(整型)
            int memoryClass = DeviceUtil.getMemoryClass(context);
            deviceLevelMap.put("cpuMaxHz", String.valueOf(cpuMaxFreqMHz));
            deviceLevelMap.put("cpucore", String.valueOf(DeviceUtil.getNumberOfCPUCores()));
            deviceLevelMap.put("meminfo", String.valueOf(totalMemoryInM));
            deviceLevelMap.put("oscode", String.valueOf(buildSdkInt));
            deviceLevelMap.put("vm_memory", String.valueOf(memoryClass));
            deviceLevelMap.put("large_memory", String.valueOf(DeviceUtil.getLargeMemoryClass(context)));

            // 算法取数据
            int deviceScore = DeviceUtil.getScore(totalMemoryInM, cpuMaxFreqMHz, buildSdkInt, memoryClass, deviceLevelConfig);
            deviceLevelMap.put("device_score", String.valueOf(deviceScore));
            // With the default rules, 3000 MB, 2000 MHz, SDK 29 and a 256 MB heap score 2+2+3+1 =
            // 8, which maps to level 1.
            deviceLevel = DeviceUtil.getDeviceLevel(deviceScore, deviceLevelConfig);
            deviceLevelMap.put("device_level", String.valueOf(deviceLevel));
        } catch (Exception e) {

        }
        return deviceLevelMap;
    }
    private static void log2HuaTuo(Context context,  Map<String, String> talInfos) {
        UmsAgentManager.umsAgentDebug(context, EVENT_ID_DEVICE_LEVEL, talInfos);
    }

    private static void log2HuaTuo(Context context, String message) {
        UmsAgentManager.umsAgentDebug(context, EVENT_ID_DEVICE_LEVEL, message);
    }

    /**
     * Copies non-null entries into a new HashMap. A null or empty source gives an empty map rather
     * than null.
     */
    private static HashMap<String, String> mapClone(Map<String, String> source) {
        HashMap<String, String> stringHashMap = new HashMap<>();
        if (source == null || source.isEmpty()) {
            return stringHashMap;
        }
        Set<Map.Entry<String, String>> entrySet = source.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (entry != null) {
                stringHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return stringHashMap;
    }
    /**
     * 获取设备级别
     * @param context
     * @return
     */
    public static int getDeviceLevel(Context context){
        // Recomputes only while the level is still -1. Once it is set, later calls return the
        // cached value even if the remote setting changes.
        if (deviceLevel==-1){
            getDeviceLevelInfo(context);
        }
        return deviceLevel;
    }

    /**
     * 获取评分规则版本
     * @param context
     * @return
     */
    public static String getDeviceScoreVersion(Context context){
        if ("-1".equals(deviceScoreVersion)){
            getDeviceLevelInfo(context);
        }
        return deviceScoreVersion;
    }
}
