/*
 * Carries the SDK's HTTP traffic: fetching an access token, checking an app ID's authorization,
 * reporting device info, posting usage and evaluation records, and uploading a file as multipart
 * form data. Each public method starts a new thread for the blocking HttpURLConnection work and
 * returns at once, so callbacks run on that background thread and never on the caller's. The
 * static token, stored through setToken, is sent as a "token" header by every request except
 * getConfig, which is the request that fetches it.
 */
package com.garrora.speech.network;

import android.util.Log;

import com.google.gson.Gson;
import com.garrora.speech.Interface.TalHttpCallback;
import com.garrora.speech.Interface.TalHttpCallbackListener;
import com.garrora.speech.entity.flow.DeviceInfo;
import com.garrora.speech.speechrecognizer.EnvConfig;
import com.garrora.speech.speechrecognizer.SpeechConfig2;
import com.garrora.speech.util.DeviceInfo2;
import com.garrora.speech.util.StreamUtils;
import com.garrora.speech.util.UrlParamUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares one token and no instance state.
 */
public class FlowRequestSender {
    /**
     * Read when each request thread sets its header, so a request sends whichever value is stored
     * at that moment, not the one stored when the method was called.
     */
    private static String token;


    /**
     * 获取信息请求令牌
     */
    public static void getConfig(final TalHttpCallback httpCallback) {
        // One fresh thread per call; the caller gets no return value and learns the outcome only
        // through httpCallback.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    // The token endpoint comes from EnvConfig, and no token header is attached
                    // because this request is what obtains one.
                    URL url = new URL(EnvConfig.getTokenUrl());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(false);

                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();

                    int rsCode = conn.getResponseCode();

                    // Only a 200 status reaches onResult; any other status just disconnects with
                    // no callback, so a caller waiting on this hears nothing.
                    if (rsCode == HttpURLConnection.HTTP_OK) {
                        // The whole body is read as one string and handed over unparsed;
                        // FlowSessionManager.refreshToken parses it for the token and its expiry.
                        String inputStream = StreamUtils.readString(conn.getInputStream(), "");
                        httpCallback.onResult(inputStream);
                    }

                    conn.disconnect();

                } catch (MalformedURLException e) {
                    // MalformedURLException and UnsupportedEncodingException are both IOException
                    // subtypes, so all three branches do the same thing: report to onError and log
                    // the message.
                    httpCallback.onError(e);
                    Log.i("TalFlowClient", "" + e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    httpCallback.onError(e);
                    Log.i("TalFlowClient", "" + e.getMessage());

                } catch (IOException e) {
                    httpCallback.onError(e);
                    Log.i("TalFlowClient", "" + e.getMessage());

                }
            }

        });
        thread.start();
    }


    /**
     * Called by FlowSessionManager.refreshToken when a token response arrives; every later request
     * thread picks up this value.
     */
    public static void setToken(String sToken) {
        token = sToken;
    }


    /**
     * 按appId请求授权校验结果
     */

    public static void requestByAppId( final String appId, final TalHttpCallback httpCallback) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // The appId is the only query parameter; buildAuthUrl appends it to the
                    // license-verify URL.
                    Map<String, Object> params = new HashMap<>();
                    params.put("appId", appId);
                    // If buildAuthUrl failed it returns "", and new URL("") throws
                    // MalformedURLException, so the failure reaches httpCallback.onError below
                    // instead of being lost.
                    URL url = new URL(buildAuthUrl(params));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(false);

                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("token", token);
                    conn.connect();

                    int rsCode = conn.getResponseCode();

                    // Same rule as getConfig: a status other than 200 gives neither onResult nor
                    // onError.
                    if (rsCode == HttpURLConnection.HTTP_OK) {
                        String inputStream = StreamUtils.readString(conn.getInputStream(), "");
                        httpCallback.onResult(inputStream);
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    httpCallback.onError(e);
                    Log.i("TalFlowClient", "" + e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    httpCallback.onError(e);
                    Log.i("TalFlowClient", "" + e.getMessage());

                } catch (IOException e) {
                    httpCallback.onError(e);
                    Log.i("TalFlowClient", "" + e.getMessage());

                }

            }

        });
        thread.start();
    }


    /**
     * Sends the file at filePath together with a request ID and the send time; it takes no
     * callback, so success or failure shows only in the log.
     */
    public static void uploadFile(final String filePath, final String requestId) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                FileInputStream fis = null;
                DataOutputStream dos = null;

                try {

                    String strUrl = EnvConfig.getUploadFileUrl();
                    StringBuffer respResult = new StringBuffer();
                    URL uu = new URL(strUrl);
                    HttpURLConnection conn = (HttpURLConnection) uu.openConnection();
                    // Connect and read each time out after 30 seconds, surfacing as an exception
                    // caught below.
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);

                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0");

                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "utf-8");
                    // The boundary value is declared in the Content-Type header that follows.
                    String BOUNDARY = "*****";
                    conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

                    conn.setRequestProperty("token", token);
                    dos = new DataOutputStream(conn.getOutputStream());

                    // Each form part is written as a Content-Disposition line, a blank line, then
                    // the value and a CRLF.
                    dos.writeBytes("");
                    dos.writeBytes("Content-Disposition: form-data; name=" + "dataRequestId" + "\r\n");
                    dos.writeBytes("\r\n");
                    // The request ID is URL-encoded as UTF-8 before writing, since writeBytes
                    // keeps only the low byte of each char.
                    dos.writeBytes(URLEncoder.encode(requestId, "utf-8"));
                    dos.writeBytes("\r\n");

                    dos.writeBytes("");
                    dos.writeBytes("Content-Disposition: form-data; name=" + "sendTime" + "\r\n");
                    dos.writeBytes("\r\n");
                    // The send time is milliseconds since the epoch at the moment this part is
                    // written.
                    dos.writeBytes(URLEncoder.encode(String.valueOf(System.currentTimeMillis()), "utf-8"));
                    dos.writeBytes("\r\n");


                    dos.writeBytes("");
                    // The filename parameter carries filePath exactly as passed, directory part
                    // included.
                    dos.writeBytes("Content-Disposition: form-data; name=\"file\";" + "filename=\"" + filePath + "\"" + "\r\n");
                    dos.writeBytes("\r\n");


                    // The file is copied in 1024-byte chunks until read returns -1 at end of file;
                    // an empty file writes no content bytes. A missing file throws here and is
                    // caught below.
                    fis = new FileInputStream(filePath);
                    byte[] b = new byte[1024];
                    int i = 0;
                    while ((i = fis.read(b)) != -1) {
                        dos.write(b, 0, i);
                    }
                    dos.writeBytes("\r\n");
                    fis.close();

                    dos.writeBytes("");
                    dos.flush();

                    // getResponseCode completes the exchange; a non-200 status is only logged.
                    if (200 ==conn.getResponseCode()) {
                        InputStream is = conn.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader bufferedReader = new BufferedReader(isr);
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            respResult.append(line);
                            respResult.append("\n");

                        }
                    } else {
                        Log.i("TalFlowClient", "fi fail");
                    }


                } catch (Exception e) {
                    // Any failure, from opening the file to reading the reply, is only logged at
                    // debug level.
                    Log.d("TalFlowClient", "" + e.getMessage());
                } finally {
                    // Closes the file stream even when the upload stopped midway; if the copy
                    // already closed it, closing again has no effect.
                    try {
                        if (fis != null) {
                            fis.close();

                        }
                    } catch (IOException e) {
                        Log.d("TalFlowClient", "file finally e:" + e);
                    }
                }

            }
        });
        thread.start();

    }

    /**
     * 上送APP启动及设备信息
     */
    public static void reportDeviceInfo(final String appId, final String requestId, final TalHttpCallback httpCallback) {
        // The device report is built as a flat map of request ID, app ID, fixed OS name and SDK
        // version, OS release, manufacturer, model and a memory label from DeviceInfo2.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Map<String, Object> deviceMap = new HashMap<String, Object>();
                    deviceMap.put("requestId", requestId);
                    deviceMap.put("appId", appId);
                    deviceMap.put("deviceOS", "Android");
                    deviceMap.put("sdkName", "");
                    deviceMap.put("sdkVersion", "2.9.0");
                    deviceMap.put("sysVersion", android.os.Build.VERSION.RELEASE);
                    deviceMap.put("manufacture", android.os.Build.MANUFACTURER);
                    deviceMap.put("model", android.os.Build.MODEL);
                    deviceMap.put("runMemory", DeviceInfo2.getMemoryLabel());
                    URL url = new URL(EnvConfig.getStrategyUrl());
                    HttpURLConnection httpurlConnection = (HttpURLConnection) url.openConnection();
                    httpurlConnection.setDoOutput(true);
                    httpurlConnection.setDoInput(true);
                    httpurlConnection.setRequestMethod("POST");
                    httpurlConnection.setUseCaches(false);
                    httpurlConnection.setInstanceFollowRedirects(true);
                    httpurlConnection.setRequestProperty("Content-Type",
                            "application/json");
                    httpurlConnection.setRequestProperty("token",
                            token);
                    // The body is written, flushed and closed after connect and before
                    // getResponseCode, which sends it and waits for the reply.
                    httpurlConnection.connect();

                    DataOutputStream dos = new DataOutputStream(
                            httpurlConnection.getOutputStream());
                    // org.json serializes the map, and getBytes encodes it in the platform default
                    // charset.
                    String content = new JSONObject(deviceMap).toString();
                    dos.write(content.getBytes());
                    dos.flush();
                    dos.close();

                    int rsCode = httpurlConnection.getResponseCode();

                    // onResult fires only on a 200 status, and only when a callback was given;
                    // null is allowed.
                    if (rsCode == HttpURLConnection.HTTP_OK) {
                        String inputStream = StreamUtils.readString(httpurlConnection.getInputStream(), "");
                        if(httpCallback!=null){
                            httpCallback.onResult(inputStream);
                        }


                    }

                    httpurlConnection.disconnect();

                } catch (Exception e) {
                    // Any exception, including a bad URL or I/O failure, goes to onError when a
                    // callback exists and is always logged.
                    if(httpCallback!=null){
                        httpCallback.onError(e);

                    }
                    Log.d("TalFlowClient", "" + e.getMessage());
                }
            }

        });
        thread.start();
    }

    /**
     * 上送流水数据
     */
    public static void reportMonitor(final String monitorInfo, final String requestId, final TalHttpCallbackListener httpCallback) {
        // A monitor report is reportData with empty input, output and hasFile strings; only
        // monitorInfo and requestId vary.
        FlowRequestSender.reportData("", "", monitorInfo, "", requestId, httpCallback);
    }

    /**
     * 上送评测数据流水
     */
    public static void reportData(final String inputJsonStr, final String outputJsonStr, final String monitorInfo, final String hasFile, final String requestId, final TalHttpCallbackListener httpCallbackListener) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    String jsonStr = "";
                    // userInfo is sent only when eval params exist; otherwise the field is an
                    // empty string.
                    if (SpeechConfig2.getEvalParams() != null) {
                        jsonStr = SpeechConfig2.getEvalParams().userInfo;
                    }
                    long mdl = System.currentTimeMillis();
                    Map<String, Object> businessMap = new HashMap<String, Object>();
                    businessMap.put("dataRequestId", requestId);
                    businessMap.put("sendTime", mdl);
                    // Key names are sent exactly as spelled, including "intputJson" and "hasfile";
                    // renaming one changes the JSON field the server receives.
                    businessMap.put("intputJson", inputJsonStr);
                    businessMap.put("outputJson", outputJsonStr);
                    businessMap.put("hasfile", hasFile);
                    businessMap.put("userInfoJsonStr", jsonStr);
                    businessMap.put("appId", SpeechConfig2.getAppId());
                    businessMap.put("sdkId", SpeechConfig2.getUserId());
                    businessMap.put("sdkVersion", "2.9.0");
                    businessMap.put("deviceId", DeviceInfo2.getDeviceId());
                    // Each call gathers app ID, SDK user ID, device ID and device info fresh from
                    // their holders, so values changed since the last report are picked up.
                    businessMap.put("deviceInfo", DeviceInfo.getInstance().getInfo());
                    businessMap.put("monitorInfo", monitorInfo);
                    URL url = new URL(EnvConfig.getUploadBusinessUrl());
                    HttpURLConnection httpurlConnection = (HttpURLConnection) url.openConnection();
                    httpurlConnection.setDoOutput(true);
                    httpurlConnection.setDoInput(true);
                    httpurlConnection.setRequestMethod("POST");
                    httpurlConnection.setUseCaches(false);
                    httpurlConnection.setInstanceFollowRedirects(true);
                    httpurlConnection.setRequestProperty("Content-Type",
                            "application/json");
                    httpurlConnection.setRequestProperty("token",
                            token);
                    httpurlConnection.connect();

                    DataOutputStream dos = new DataOutputStream(
                            httpurlConnection.getOutputStream());
                    Gson gson = new Gson();
                    // Gson serializes this map, while reportDeviceInfo uses org.json; the long
                    // sendTime is written as a JSON number.
                    dos.write(gson.toJson(businessMap).getBytes());
                    dos.flush();
                    dos.close();

                    int rsCode = httpurlConnection.getResponseCode();
                    Log.i("TalFlowClient", "reqId:" + requestId + ",code:" + rsCode);
                    // On 200 the body must be JSON with an integer "code", which is passed to
                    // onFinish; a body lacking it throws JSONException, caught below and sent to
                    // onError. Other statuses are only logged.
                    if (rsCode == HttpURLConnection.HTTP_OK) {
                        String inputStream = StreamUtils.readString(httpurlConnection.getInputStream(), "");
                        int code = new JSONObject(inputStream).getInt("code");
                        if (httpCallbackListener != null) {
                            httpCallbackListener.onFinish(code);
                        }
                    } else {
                        Log.i("TalFlowClient", "data fail:");
                    }
                    httpurlConnection.disconnect();

                } catch (Exception e) {
                    if (httpCallbackListener != null) {
                        httpCallbackListener.onError(e);

                    }

                    Log.d("TalFlowClient", "" + e.getMessage());
                }

            }

        });
        thread.start();
    }

    /**
     * Joins the license-verify base URL and the query built by UrlParamUtils; any exception is
     * logged and "" returned, which makes the caller's URL constructor fail.
     */
    private static String buildAuthUrl(Map<String, Object> lockInfo) {
        String authUrl = "";
        try {
            authUrl = EnvConfig.getLicenseVerifyUrl() + UrlParamUtils.buildQuery(lockInfo);
        } catch (Exception e) {
            Log.d("TalFlowClient", "auth e:" + e);
        }
        return authUrl;
    }

}
