/*
 * Sends signed JSON requests and a multipart file upload to URLs from UrlConfig2, using keys from
 * AppConfig2 and RequestSigner to build each query string. requestRecords and uploadFile each
 * start their own thread, while postFlowData blocks its caller. All three share the static
 * requestId: requestRecords and postFlowData replace it from SessionManager before sending, and
 * uploadFile sends whatever value it holds when its thread writes the form. Calling postFlowData
 * first and uploadFile after, as DetectionUploadTask does, ties the file to that metadata request.
 * Results reach callers only through TalHttpCallbackListener, and uploadFile reports nothing back.
 */
package com.garrora.ai.algo.gesture.network;

import android.util.Log;

import com.garrora.ai.algo.gesture.TalGestureLog;
import com.garrora.ai.algo.gesture.config.AppConfig2;
import com.garrora.ai.algo.gesture.config.UrlConfig2;
import com.garrora.ai.algo.gesture.interfaces.TalHttpCallbackListener;
import com.garrora.ai.algo.gesture.utils.RequestSigner;
import com.garrora.ai.algo.gesture.utils.SessionManager;
import com.garrora.ai.algo.gesture.utils.StreamUtils;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowHttpClient {

    /**
     * Holds the id of the most recent requestRecords or postFlowData call, shared across threads;
     * uploadFile reads it when its thread reaches the dataRequestId part.
     */
    private static String  requestId;

    private static final String TAG_LOG = "TalFlowClient";

    /**
     * Queries the records endpoint on a new thread, so it returns at once; size goes out as the
     * count field. The listener gets onFinish with the body's code only on HTTP 200, and onError
     * on URL, encoding, I/O or JSON failure. Any other HTTP status produces no callback.
     */
    public static void requestRecords(final int size, final TalHttpCallbackListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh id is generated before the map is built, so the static requestId and the
                // body's requestId field carry the same value.
                SessionManager.generateRequestId();
                requestId = SessionManager.getRequestId();
                HttpURLConnection connection;
                try {
                    long time = System.currentTimeMillis();
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("apiName", "");
                    dataMap.put("requestId", getRequestId());
                    dataMap.put("businessId", "");
                    dataMap.put("businessName", "");
                    dataMap.put("businessKey", getBusinessKey());
                    dataMap.put("sdkVersion", "2.1");
                    dataMap.put("deviceType", "Android");
                    dataMap.put("appKey", getAppKey());
                    dataMap.put("apiId", "104");
                    dataMap.put("sendTime", time);
                    dataMap.put("count", size);

                    // false selects the records URL. If signing throws, buildRequestUrl returns an
                    // empty string, and new URL then throws MalformedURLException, which goes to
                    // onError.
                    URL url = new URL(buildRequestUrl(dataMap, false));

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();

                    // The body is the same map that was handed to RequestSigner.sign, serialized
                    // as JSON and written with the platform default charset by getBytes().
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    JSONObject object = new JSONObject(dataMap);
                    dos.write(object.toString().getBytes());
                    dos.flush();
                    dos.close();

                    // getResponseCode blocks until the server answers. No timeouts are set on this
                    // connection, so the platform defaults apply.
                    int code = connection.getResponseCode();
                    TalGestureLog.i(TAG_LOG,"req sum:"+ requestId + ",code:"+code);

                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream iputstream = connection.getInputStream();
                        String data = StreamUtils.readString(iputstream, "");
                        JSONObject jsonObject = new JSONObject(data);
                        // getInt throws JSONException when code is missing or not a number, which
                        // sends the failure to onError instead of onFinish.
                        int resCode = jsonObject.getInt("code");
                        listener.onFinish(resCode);
                    }
                    connection.disconnect();
                } catch (MalformedURLException e) {
                    listener.onError(e);
                    Log.d(TAG_LOG, "" + e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    listener.onError(e);
                    Log.d(TAG_LOG, "" + e.getMessage());
                } catch (IOException e) {
                    listener.onError(e);
                    Log.d(TAG_LOG, "" + e.getMessage());
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }
        }).start();
    }

    /**
     * Unlike requestRecords, this runs on the calling thread and blocks until the reply is read.
     * Android rejects network calls on the main thread, so callers such as DetectionUploadTask
     * have to run it from a worker.
     */
    public static void postFlowData(Map<String,String> params,final TalHttpCallbackListener listener){
        SessionManager.generateRequestId();
        requestId = SessionManager.getRequestId();
        HttpURLConnection connection;
        try {
            long time = System.currentTimeMillis();
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("apiName", "");
            dataMap.put("requestId", getRequestId());
            dataMap.put("businessId", "");
            dataMap.put("businessName", "");
            dataMap.put("businessKey", getBusinessKey());
            dataMap.put("sdkVersion", "2.1");
            dataMap.put("deviceType", "Android");
            dataMap.put("appKey", getAppKey());
            dataMap.put("apiId", "104");
            dataMap.put("sendTime", time);
            // Caller params are merged after the base fields, so a key in params replaces the base
            // value of the same name. The sourceRemark and data keys from DetectionUploadTask
            // replace none.
            dataMap.put("code", "20000");

            if(!params.isEmpty()) {
                dataMap.putAll(params);
            }

            // true selects the flow data URL; the signature covers dataMap including the merged
            // params.
            URL url = new URL(buildRequestUrl(dataMap,true));

            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            JSONObject object = new JSONObject(dataMap);
            dos.write(object.toString().getBytes());
            dos.flush();
            dos.close();

            int code = connection.getResponseCode();
            TalGestureLog.i(TAG_LOG,"req data:"+ requestId + " ,code:"+code);
            // A non-200 status produces no callback, so in that case DetectionUploadTask never
            // starts uploadFile.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream iputstream = connection.getInputStream();
                String data = StreamUtils.readString(iputstream, "");
                JSONObject jsonObject = new JSONObject(data);
                int resCode = jsonObject.getInt("code");
                listener.onFinish(resCode);
            }
            connection.disconnect();
        } catch (MalformedURLException e) {
            listener.onError(e);
            Log.d(TAG_LOG, "" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            listener.onError(e);
            Log.d(TAG_LOG, "" + e.getMessage());
        } catch (IOException e) {
            listener.onError(e);
            Log.d(TAG_LOG, "" + e.getMessage());
        } catch (JSONException e) {
            listener.onError(e);
        }

    }

    /**
     * Signs with the business key, the getSecretKey value, the current time, the body map, and
     * fixed POST and application/json. It then appends RequestSigner.toQueryString(paramsMap) to
     * the base URL chosen by flowData. paramsMap starts with only businessId, and the query string
     * is built from whatever it holds after sign returns. Any exception is logged and yields an
     * empty string, which callers turn into a MalformedURLException when they build the URL.
     */
    private static String buildRequestUrl(Map<String,Object> map,boolean flowData){
        String dataUrl="";
        try {
            String businessId = "";
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("businessId", businessId);
            HttpMethod httpMethod = HttpMethod.POST;
            Date date = new Date();
            String contentType = "application/json";
            RequestSigner.sign(getBusinessKey(), getSecretKey(), date, paramsMap, map, httpMethod, contentType);
            if(flowData) {
                dataUrl = UrlConfig2.getFlowDataUrl() + RequestSigner.toQueryString(paramsMap);
            }else{
                dataUrl = UrlConfig2.getRecordsUrl() + RequestSigner.toQueryString(paramsMap);
            }
        } catch (Exception e){
            Log.d(TAG_LOG, "dataUrl e:" + e);
        }
        return dataUrl;
    }

    /**
     * Posts the file at path imageContent as multipart form data on a new thread. Signing covers
     * only the query parameters: the body map passed is null and the content type is
     * multipart/form-data. Each form field is written as a Content-Disposition line, a blank line,
     * the URL-encoded value and CRLF. Failures are only logged, because no listener is taken.
     */
    public static void uploadFile(final String imageContent) {
        new Thread(new Runnable() {
            public void run() {
                FileInputStream fleastream = null;
                try {
                    String uploadHost = UrlConfig2.getUploadUrl();
                    Map<String, String> paramMap = new HashMap<>();
                    final Date date = new Date();
                    HttpMethod httpMethod = HttpMethod.POST;
                    String contentType = "multipart/form-data";
                    RequestSigner.sign(getBusinessKey(), getSecretKey(), date, paramMap, null, httpMethod, contentType);
                    uploadHost = uploadHost+ RequestSigner.toQueryString(paramMap);

                    String end = "\r\n";
                    String boundary = "*****";
                    StringBuilder sb = new StringBuilder();

                    URL url = new URL(uploadHost);
                    HttpURLConnection con;
                    con = (HttpURLConnection) url.openConnection();
                    // Unlike the JSON requests, this connection sets 30 000 ms connect and read
                    // timeouts.
                    con.setConnectTimeout(30 * 1000);
                    con.setReadTimeout(30 * 1000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("User-Agent", "Mozilla/5.0");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "utf-8");
                    con.setRequestProperty("Content-Type",
                             "multipart/form-data;boundary=" + boundary);

                    DataOutputStream ds = new DataOutputStream(con.getOutputStream());
                    ds.writeBytes("");
                    ds.writeBytes("Content-Disposition: form-data; name=businessId" + end);
                    ds.writeBytes(end);
                    ds.writeBytes(URLEncoder.encode("", "utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes("");
                    ds.writeBytes("Content-Disposition: form-data; name=businessName" + end);
                    ds.writeBytes(end);
                    ds.writeBytes(URLEncoder.encode("", "utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes("");
                    ds.writeBytes("Content-Disposition: form-data; name=sdkVersion" + end);
                    ds.writeBytes(end);
                    String sdkVersion = "2.1";
                    ds.writeBytes(URLEncoder.encode(sdkVersion, "utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes("");
                    ds.writeBytes("Content-Disposition: form-data; name=dataApiId" + end);
                    ds.writeBytes(end);
                    String apiId = "104";
                    ds.writeBytes(URLEncoder.encode(apiId, "utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes("");
                    ds.writeBytes("Content-Disposition: form-data; name=dataRequestId" + end);
                    ds.writeBytes(end);
                    // The id is read here, not when uploadFile was called, so a requestRecords or
                    // postFlowData call made in between changes the value sent.
                    TalGestureLog.i(TAG_LOG,"req file:"+ getRequestId());
                    ds.writeBytes(URLEncoder.encode(getRequestId(), "utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes("");
                    ds.writeBytes("Content-Disposition: form-data; name=days" + end);
                    ds.writeBytes(end);
                    String days = "3";
                    ds.writeBytes(URLEncoder.encode(days, "utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes("");
                    ds.writeBytes("Content-Disposition: form-data; name=sendTime" + end);
                    ds.writeBytes(end);
                    ds.writeBytes(URLEncoder.encode(String.valueOf(System.currentTimeMillis()), "utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes("");
                    ds.writeBytes("Content-Disposition: form-data; name=dataFlowFlag" + end);
                    ds.writeBytes(end);
                    String dataFlowFlag = "0";
                    ds.writeBytes(URLEncoder.encode(dataFlowFlag, "utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes("");
                    // The filename parameter carries the full path string as given, and the file
                    // bytes follow after the blank line written next.
                    ds.writeBytes("Content-Disposition: form-data; "
                            + "name=\"file\";filename=\"" + imageContent + "\"" + end);
                    ds.writeBytes(end);

                    // Copies the file in 1024-byte chunks; read returns -1 at end of file, which
                    // ends the loop. A missing file throws FileNotFoundException, which is caught
                    // below as IOException and only logged.
                    fleastream = new FileInputStream(imageContent);
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int length = -1;
                    while ((length = fleastream.read(buffer)) != -1) {
                        ds.write(buffer, 0, length);
                    }
                    ds.writeBytes(end);
                    fleastream.close();
                    ds.writeBytes("");
                    ds.flush();
                    // The first getResponseCode completes the request and waits for the status;
                    // the second call below returns the same cached status without another round
                    // trip.
                    TalGestureLog.i(TAG_LOG,"fl code:" + con.getResponseCode());
                    // Only a 200 status reads the reply body; any other status just logs fl fail.
                    if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
                        InputStream is = con.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader bufferedReader = new BufferedReader(isr);
                        String inputLine;
                        while ((inputLine = bufferedReader.readLine()) != null) {
                            sb.append(inputLine).append("\n");
                        }
                    }else{
                        TalGestureLog.i(TAG_LOG,"fl fail:" );
                    }

                } catch (final IOException ioe) {
                    TalGestureLog.i(TAG_LOG,ioe.getMessage()+"");
                } catch (final Exception e) {
                    TalGestureLog.i(TAG_LOG,e.getMessage()+"");
                }finally {
                    // The stream may already be closed after the copy loop. Closing it again is
                    // harmless and covers paths where an exception left it open.
                    if(fleastream != null) {
                        try {
                            fleastream.close();
                        } catch (final IOException e) {
                            TalGestureLog.i(TAG_LOG,"fl finally e:" + e);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The key getters delegate to AppConfig2 on each call, and nothing is cached in this class.
     */
    private static String getBusinessKey(){
        return AppConfig2.getBusinessKey();
    }

    private static String getSecretKey() {
        return AppConfig2.getSecretKey();
    }

    private static String getAppKey(){
        return AppConfig2.getAppKey();
    }

    /**
     * Returns null until requestRecords or postFlowData has run once. URLEncoder.encode then
     * throws NullPointerException in uploadFile, which is caught and logged there.
     */
    private static String getRequestId() {
        return requestId;
    }

}
