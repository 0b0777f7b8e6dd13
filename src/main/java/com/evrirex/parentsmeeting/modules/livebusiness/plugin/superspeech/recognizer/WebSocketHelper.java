/*
 * Opens a recognizer session from a stored URL and headers and queues messages to it through a
 * RecognizerManager built on each connect. connect builds the Config, attaches the callback, then
 * queues a first message whose header is a JSON object of env, type, grade and subject and whose
 * body is null. sendMsg and close do nothing until connect has run, and close detaches the
 * callback before destroying the manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class WebSocketHelper {

    private Logger mLogger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    private String mUrl;
    private Map<String, String> mHeaders;
    /**
     * Null until connect, so any earlier send is dropped.
     */
    private RecognizerManager mRecognizerManager;

    public WebSocketHelper(final String url, final Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void connect(WebSocketHelperCallBack webSocketHelperCallBack) throws Exception {
        Config config = new Config.Builder().setHeaders(mHeaders).setUrl(mUrl).build();
        mRecognizerManager = new RecognizerManager(config);
        mRecognizerManager.setWebSocketCallback(webSocketHelperCallBack);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("env", "Online");
        jsonObject.put("type", "演讲秀");
        jsonObject.put("grade", 6);
        jsonObject.put("subject", "语文");
        sendMsg(null, jsonObject.toString());
    }

    /**
     * Formats the current instant as UTC+8 wall time to the second with no zone suffix, whatever
     * the device zone; a new formatter per call avoids sharing one between threads.
     */
    public static String getCurrentDate() {
        TimeZone zone = TimeZone.getTimeZone("GMT+8:00");
        SimpleDateFormat sb = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sb.setTimeZone(zone);
        return sb.format(new Date());
    }

    public void sendMsg(byte[] body, String header) {
        if (mRecognizerManager == null) {
            return;
        }
        mRecognizerManager.addUploadTask(body, header);
    }

    public void close() {
        if (mRecognizerManager == null) {
            return;
        }
        // A closed helper reports nothing more: its late close would release the next recording's wait.
        mRecognizerManager.setWebSocketCallback(null);
        mRecognizerManager.destroy();
    }

    public interface WebSocketHelperCallBack {
        void onOpen();

        void onMessage(String text);

        void onClose();

        void onError();
    }

}
