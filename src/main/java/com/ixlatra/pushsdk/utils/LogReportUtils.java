/*
 * Sends push log entries to a log server through Retrofit, first by domain and then, when the
 * domain call fails at the transport level, by a backup IP address. Server addresses, ports and
 * scheme flags are read from PushConfig once, when the class initializes, so later config changes
 * are not seen. A successful backup send is followed by one more entry sent to the backup address,
 * built by createApiRequestLogInfo from the original entry's identifiers. Every send is enqueued
 * and runs asynchronously, and results are only logged.
 */
package com.ixlatra.pushsdk.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlatra.pushsdk.PushConfig;
import com.ixlatra.pushsdk.api.ApiClient;
import com.ixlatra.pushsdk.api.LogServerApi;
import com.ixlatra.pushsdk.model.LogCommonPriData;
import com.ixlatra.pushsdk.model.LogInfoEntity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogReportUtils {

    private static final String TAG = "LogReportUtils";

    private static String sLogServerHostname = PushConfig.getLogServerDomain();
    private static String sLogServerPort = PushConfig.getLogServerPort();
    private static boolean isHttpsEnabled = PushConfig.isLogServerHttps();
    private static String sLogServerBackupIp = PushConfig.getLogServerBackupIp();
    private static String sLogServerBackupIpPort = PushConfig.getLogServerBackupIpPort();
    private static boolean isBackupIpHttpEnabled = PushConfig.isLogServerBackupIpHttps();
    private static volatile String sLogServerResolvedIp = "";

    public static String sAppId;
    public static String sUserId;
    public static volatile String sCip;
    public static volatile String sTraceId;
    /**
     * sContext is passed to LogInfoEntity.build when the follow-up entry is created after a backup
     * success, so it is read from that callback.
     */
    public static Context sContext;

    public static void reportLogByDomain(LogInfoEntity logInfo) {
        LogServerApi logApi = ApiClient.getLogApi(sLogServerHostname, sLogServerPort, isHttpsEnabled);
        // Retrofit calls onResponse for any HTTP reply, including error status codes, so only
        // transport failures such as no connection or a timeout reach onFailure and trigger the
        // backup send.
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                PushLogUtils.i(TAG, "reportLogByDomain restapi successful!");
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                PushLogUtils.e(TAG, "reportLogByDomain restapi failed, will retry by backup ip!");
                // The same entry object is resent unchanged to the backup address, and a failure
                // there is only logged with no further retry.
                reportLogByBackupIp(logInfo);
            }
        };

        Map<String, String> map = new HashMap<>();
        Call<okhttp3.ResponseBody> call = logApi.reportPushLog(
                PushConfig.GetLogServerUrl(), map, logInfo);
        call.enqueue(callback);
    }

    public static void reportLogByBackupIp(LogInfoEntity logInfo) {
        LogServerApi logApiByIpAddr = ApiClient.getLogApiByIpAddr(sLogServerBackupIp,
                sLogServerBackupIpPort, isBackupIpHttpEnabled);
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            // On backup success the original entry's appId, psId, cip and tid are copied into a
            // separate entry with a zero delay, which is sent once more to the backup address.
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                PushLogUtils.i(TAG, "reportLogByBackupIp restapi successful!");
                reportLogApiFailure(logInfo.getAppId(), logInfo.getPsId(), logInfo.getCip(),
                        logInfo.getTid(), 0L, sContext);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                PushLogUtils.e(TAG, "reportLogByBackupIp restapi failed!");
            }
        };

        Map<String, String> map = new HashMap<>();
        Call<okhttp3.ResponseBody> call = logApiByIpAddr.reportPushLog(
                PushConfig.GetLogServerUrl(), map, logInfo);
        call.enqueue(callback);
    }

    /**
     * Builds its own entry rather than resending the caller's: the private data carries code 1,
     * the given delay and a zero DNS time, and the entry's pri code is 0. A failure here is only
     * logged, so this send happens at most once per backup success.
     */
    private static void reportLogApiFailure(String appId, String psId, String cip, String tid,
                                            long delay, Context context) {
        LogServerApi logApiByIpAddr = ApiClient.getLogApiByIpAddr(sLogServerBackupIp,
                sLogServerBackupIpPort, isBackupIpHttpEnabled);
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                PushLogUtils.i(TAG, "reportLogApiFailure restapi successful!");
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                PushLogUtils.e(TAG, "reportLogApiFailure restapi failed!");
            }
        };

        LogCommonPriData priData = new LogCommonPriData();
        priData.setUrl("https://log-server.example:443/log");
        priData.setCode(1);
        priData.setDelay(delay);
        priData.setDns(0L);
        priData.setMsg("");
        LogInfoEntity logInfo = createApiRequestLogInfo(appId, psId, 0,
                cip, sLogServerResolvedIp, tid, priData, context);

        Map<String, String> map = new HashMap<>();
        Call<okhttp3.ResponseBody> call = logApiByIpAddr.reportPushLog(
                PushConfig.GetLogServerUrl(), map, logInfo);
        call.enqueue(callback);
    }

    /**
     * Builds the entry on top of LogInfoEntity.build(context) with a fixed service value. A null
     * cip or sip becomes an empty string, while appId, psId and tid are stored as given, null
     * included.
     */
    public static LogInfoEntity createApiRequestLogInfo(String appId, String psId, int code,
                                                        String cip, String sip, String tid,
                                                        Object priData, Context context) {
        LogInfoEntity logInfo = LogInfoEntity.build(context);
        logInfo.setServ(520);
        logInfo.setPri(code);
        logInfo.setAppId(appId);
        logInfo.setPsId(psId);
        logInfo.setCip(cip == null ? "" : cip);
        logInfo.setSip(sip == null ? "" : sip);
        logInfo.setTid(tid);
        logInfo.setPridata(priData);
        return logInfo;
    }
}
