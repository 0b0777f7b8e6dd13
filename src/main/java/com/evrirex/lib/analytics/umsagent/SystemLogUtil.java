/*
 * Builds analytics log records as JSON, queues them in a sorted set of SysJson, and drains that
 * set into size-bounded batches for upload. It also provides deflate compression and
 * decompression, an upload file name built from today's date, and an MD5 token taken from a
 * payload's length. addSystemLog calls getSystemLogCommonInfo, which calls prepareUsinglogJSON to
 * fill fixed header fields and a nested "data" object from device info, UmsConstants and the
 * caller's extMap. prepareSystemLog then takes records from the set's last() end, which SysJson
 * ordering makes the oldest, and packs them under keys s_l0, s_l1 and so on. The static logIndex
 * counter numbers each record built, across all threads.
 */
package com.evrirex.lib.analytics.umsagent;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemLogUtil {
    private static Logger logger = LoggerFactory.getLogger("log_umsAgent_art");

    public static void addSystemLog(ConcurrentSkipListSet<SysJson> concurrentSkipListSet, Context context,
                                    String appId,  String logLevel, Map<String, String> extMap) {
        long curTime = System.currentTimeMillis();

        // Content is null when building the JSON threw a JSONException. In that case nothing is
        // queued and only the debug log notes it.
        JSONObject content = getSystemLogCommonInfo(context, appId, logLevel, extMap, curTime, null);
        if (content != null && concurrentSkipListSet != null) {
            SysJson sysJson = new SysJson();
            sysJson.setJsonObject(content);
            concurrentSkipListSet.add(sysJson);
            XesLog.dt("UmsDebugLogContent", "ids: " + 0 + " : content :" + content.toString());
        } else {
            UmsDebugLog.log("addSystemLog:null");
        }
    }

    /**
     * Returns null for a null or empty set. Otherwise it returns an object holding the batch,
     * which may be partial if an exception stops the loop.
     */
    public static JSONObject prepareSystemLog(ConcurrentSkipListSet<SysJson> concurrentSkipListSet) {
        JSONObject content = new JSONObject();
        if (concurrentSkipListSet == null || concurrentSkipListSet.size() <= 0) {
            UmsDebugLog.log("prePareSystemLog:size=0");
            return null;
        }

        try {
            UmsDebugLog.log("systemLogSize :" + concurrentSkipListSet.size());
            int s_tatol_length = 0;
            int s_iterator = 0;
            // An entry is removed only after it is packed. When the batch is full, the loop breaks
            // and the remaining entries stay for the next call.
            while (!concurrentSkipListSet.isEmpty()) {
                // compareTo sorts newest first, so last() is the oldest record and batches go out
                // in creation order.
                JSONObject jsonObject = concurrentSkipListSet.last().getJsonObject();
                if (jsonObject != null) {
                    String singleLog = jsonObject.toString();
                    // Example: entries of 6000, 3000 and 1500 characters take the first two
                    // (9000), because adding the third would reach 10500. An entry of 10000 or
                    // more is taken only when it comes first.
                    if (s_tatol_length + singleLog.length() < 10000 || (singleLog.length() >= 10000
                            && s_iterator == 0)) {
                        s_tatol_length = s_tatol_length + singleLog.length();
                        // The key index counts only the entries packed into this batch. It
                        // restarts at s_l0 on every call.
                        content.put("s_l" + s_iterator, singleLog);
                        s_iterator++;
                        concurrentSkipListSet.pollLast();
                    } else {
                        UmsDebugLog.log("log is full");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            UmsDebugLog.log("prePareSystemLog:" + e.toString());
        }
        return content;
    }

    /**
     * Takes the page id from UmsAgent.mCurrentScene and the session id from UmsConstants. The
     * exception e is used only for error reporting while copying extMap.
     */
    public static JSONObject getSystemLogCommonInfo(Context context, String appId, String logLevel, Map<String, String> extMap, long currentTime, Exception e) {
        JSONObject content = null;
        try {
            String previousPageId = UmsAgent.mCurrentScene;
            content = prepareUsinglogJSON(context, previousPageId, UmsConstants.SessionId, appId, currentTime, logLevel, extMap, e);
        } catch (JSONException e2) {
            content = null;
        }
        return content;
    }

    /**
     * 准备记录日志
     *
     * @param pageId
     * @param sessionId
     * @param appId
     * @param currentTime
     * @param logLevel
     * @return
     * @throws JSONException
     */
    private static JSONObject prepareUsinglogJSON(Context context, String pageId,
                                                  String sessionId, String appId, long currentTime, String logLevel, Map<String, String> extMap, Exception except)
            throws JSONException {
        // extMap must not be null, and it is changed in place: "analysis" is removed and
        // "clientIdentifier" is added.
        JSONObject logJson = new JSONObject();

        logJson.put("userid", CommonUtil.getUserIdentifier(context));
        // logid and xesid are always sent as empty strings.
        logJson.put("logid", "");
        logJson.put("xesid", "");
        logJson.put("pageid", pageId);
        logJson.put("sessid", sessionId);
        logJson.put("clits", currentTime);
        logJson.put("appid", appId);
        logJson.put("devid", "8");
        logJson.put("clientid", "9");
        logJson.put("appName", SDKInfo.appName);
        logJson.put("loglevel", logLevel);
        // Moves "analysis" to the top level and removes it from extMap, so the copy loop below
        // does not repeat it inside data.
        if (extMap.containsKey("analysis")) {
            logJson.put("analysis",extMap.get("analysis"));
            extMap.remove("analysis");

        }

        JSONObject dataJson = new JSONObject();
        dataJson.put("version", AppUtils.getAppVersionName(context));
        dataJson.put("systemVersion", DeviceInfo.getOsVersion());
        dataJson.put("date", CommonUtil.getFormatTime(currentTime));
        dataJson.put("devicename", DeviceInfo.getDeviceName());
        dataJson.put("tinkerid", UmsConstants.TINKER_ID);
        dataJson.put("subversion", UmsConstants.SUB_VERSION);
        dataJson.put("processcreatetime", UmsConstants.PROCRESS_CREATE_TIME);
        // getAndIncrement hands out 0, 1, 2 and so on across all records, stored as a string.
        dataJson.put("usinglogindex", "" + logIndex.getAndIncrement());
        try {
            // Overwrites any clientIdentifier the caller supplied. JSONObject.put replaces
            // existing keys, so an extMap key such as "version" overwrites the value set above.
            extMap.put("clientIdentifier", UmsConstants.SessionCode);
            for (Map.Entry<String, String> item : extMap.entrySet()) {
                dataJson.put(item.getKey(), item.getValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (except != null) {
                MobclickAgent.reportError(context, except);
            } else {
                MobclickAgent.reportError(context, e);
            }
        }

        logJson.put("data", dataJson);
        return logJson;
    }

    public static AtomicInteger logIndex = new AtomicInteger();

    /**
     * 压缩
     *
     * @param data
     * @return
     */
    public static byte[] compress(byte[] data) {
        // A default Deflater writes zlib-wrapped output.
        Deflater compresser = new Deflater();

        compresser.reset();
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            // Drains the output in 1024-byte chunks until the whole input is compressed.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            // data is reassigned only on success, so if anything throws, the original uncompressed
            // bytes are returned.
            data = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Releases the Deflater's native memory. It is not reused afterwards.
        compresser.end();
        return data;
    }

    /**
     * 获取上传到服务器的文件名
     *
     * @param devCode
     * @return
     */
    public static String getFn(String devCode, String pkg) {
        // The result has the form YYYY_MM_DD_dev_pkg$android.txt. For example, devCode "" and pkg
        // "com.a_b" make both parts "comayb".
        String mCompressedLoggingFileName;
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1, and %02d pads it to two digits.
        int month = cal.get(Calendar.MONTH) + 1;
        String month_str = String.format("%02d", month);
        int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
        String day_of_month_str = String.format("%02d", day_of_month);
        // Each empty value borrows the other. If both are null, each part prints as "null".
        if (TextUtils.isEmpty(devCode)) {
            devCode = pkg;
        }
        if (TextUtils.isEmpty(pkg)) {
            pkg = devCode;
        }
        if (!TextUtils.isEmpty(devCode)) {
            // Dots are dropped and underscores become "y", so the only underscores left in the
            // name are the separators.
            devCode = devCode.replace(".", "").replace("_", "y");
        }
        if (!TextUtils.isEmpty(pkg)) {
            pkg = pkg.replace(".", "").replace("_", "y");
        }

        mCompressedLoggingFileName = year + "_" + month_str + "_" + day_of_month_str + "_" + devCode + "_" + pkg + "$android.txt";

        return mCompressedLoggingFileName;
    }

    /**
     * 获取tk
     *
     * @param newDataInfoJson
     * @return
     */
    public static String getTk(byte[] newDataInfoJson) {
        // The token depends only on the byte count plus a fixed suffix, so any two payloads of
        // equal length get the same token.
        int length = newDataInfoJson.length;
        String md5 = MD5Utils.md5(length + "client_666666");

        return md5;
    }

    /**
     * 解压缩
     *
     * @param compressedStr
     * @return
     */
    public static byte[] decompress(byte[] compressedStr) {

        Inflater decompresser = new Inflater();

        decompresser.reset();
        decompresser.setInput(compressedStr);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedStr.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // When inflate yields no bytes and needs more input or a dictionary, the data is
                // truncated or unusable. Throwing here ends a loop that would otherwise never
                // finish.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                bos.write(buf, 0, i);
            }
            // Reassigned only on success, so corrupt or truncated input comes back unchanged.
            compressedStr = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        decompresser.end();
        return compressedStr;
    }

}
