/*
 * Sends a prepared OCR request body by HTTP POST on a pool thread, parses the JSON reply into an
 * OcrRequestResult and reports back on the main thread. runOnThread queues executeReal, which does
 * the network work, closes the streams and connection, and then posts the callback. A result is
 * built only if every step through parsing succeeds; otherwise the listener gets onRequestFailure.
 */
package com.evrirex.common.ocr;

import android.os.Handler;
import android.os.Looper;

import com.evrirex.common.util.ExecutorUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class OcrRequestPoster {
    private String bodyContent;
    private OcrRequestResult ocrResult;
    private OcrRequestListener listener;
    private HttpURLConnection connection;
    /**
     * Shared by all instances and created on the first reply; bound to the main looper so
     * callbacks run on the UI thread.
     */
    static Handler uiHandler; //全局Handler

    public OcrRequestPoster(String bodyContent, OcrRequestListener listener) {
        this.bodyContent = bodyContent;
        this.listener = listener;
    }

    protected void runOnThread() {
        ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                executeReal();
            }
        });
    }

    protected void executeReal() {
        int status = 0; //识别状态0未识别 1识别成功
        int errorStroke = 0; //0未确定 1未识别到笔迹
        String token = "";
        String errorMsg = "";
        String response = "";
        String fontText = "";
        int norScore = 0;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(OcrConfig.ORC_REQUEST_URL);
            connection = (HttpURLConnection) url.openConnection();
            // Each timeout is 15 seconds, so a stalled connect or read lands in the catch and
            // reports failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Close");
            // This boundary must equal the one OcrRequestBuilder writes around the JSON.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=PP**OCR**LIB");
            connection.connect();
            os = connection.getOutputStream();
            // getBytes encodes with the platform default charset.
            os.write(bodyContent.getBytes());
            os.flush();
            is = connection.getInputStream();
            response = readString(is);
            JSONObject jsonObject = new JSONObject(response);
            // optInt and optString give 0 or "" for an absent key, so a reply missing them still
            // counts as a success.
            status = jsonObject.optInt("status");
            errorStroke = jsonObject.optInt("errorStroke");
            token = jsonObject.optString("token", "");
            errorMsg = jsonObject.optString("errorMsg", "");
            JSONObject ocrResultObj = jsonObject.optJSONObject("ocrResult");
            if (ocrResultObj != null) {
                if (ocrResultObj.has("text")) {
                    // Only the first element of text and norScore is read; an empty array keeps ""
                    // and 0, and a value that is not an array throws and turns the call into a
                    // failure.
                    JSONArray array = ocrResultObj.getJSONArray("text");
                    if (array.length() > 0)
                        fontText = array.getString(0);
                }
                if (ocrResultObj.has("norScore")) {
                    JSONArray array = ocrResultObj.getJSONArray("norScore");
                    if (array.length() > 0)
                        norScore = array.getInt(0);
                }
            }
            // Built last in the try, so ocrResult stays null whenever any earlier step threw.
            ocrResult = new OcrRequestResult(status, errorStroke, token, errorMsg, response, fontText, norScore);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cleanup runs after the catch, so streams and connection are released on success and
        // failure alike.
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        Runnable changeToUiThread = new Runnable() {
            @Override
            public void run() {
                // Without a listener the result is dropped.
                if (listener == null) {
                    return;
                }
                if (ocrResult != null) {
                    listener.onRequestSuccess(ocrResult);
                } else {
                    listener.onRequestFailure();
                }
            }
        };
        uiHandler.post(changeToUiThread);
    }

    protected String readString(InputStream is) throws Exception {
        BufferedReader bf = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        String line;
        // readLine drops line breaks, so a multi-line reply is joined into one string before
        // parsing; closing the reader also closes the stream.
        while ((line = bf.readLine()) != null) {
            builder.append(line);
        }
        bf.close();
        return builder.toString();
    }
}
