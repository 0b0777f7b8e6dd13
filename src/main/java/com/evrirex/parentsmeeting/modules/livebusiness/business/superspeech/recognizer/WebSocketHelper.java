/*
 * Holds the URL and headers for a recognition socket. connect builds a Config, creates a
 * RecognizerManager (which opens the socket), registers the callback and queues a JSON start
 * message carrying env, type, grade and subject. sendMsg queues audio bytes or text through the
 * manager's serial executor, so messages go out in call order. close detaches the callback and
 * then destroys the manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class WebSocketHelper {

    private String mUrl;

    private Map<String, String> mHeaders;

    private Logger mLogger = LoggerFactory.getLogger(getClass().getSimpleName());

    private RecognizerManager mRecognizerManager;


    public WebSocketHelper(String url, Map<String, String> headers) {
        this.mUrl = url;
        this.mHeaders = headers;
    }

    /**
     * Each call creates a new RecognizerManager and replaces the field without destroying the
     * previous one.
     */
    public void connect(WebSocketHelperCallBack callBack) throws Exception {

        Config config = new Config.Builder()
                .setHeaders(mHeaders).setUrl(mUrl).build();
        mRecognizerManager = new RecognizerManager(config);
        mRecognizerManager.setWebSocketCallback(callBack);
        JSONObject object = new JSONObject();
        object.put("env","Online");
        object.put("type","演讲秀");
        object.put("grade",6);
        object.put("subject","语文");
        // Sent with null data; it is queued first, so it goes out before any audio queued later
        // through sendMsg.
        sendMsg(null, object.toString());
    }

    /**
     * Uses a fixed UTC+8 offset and gives seconds precision with no zone suffix. A new
     * SimpleDateFormat is made on each call because that class is not thread-safe.
     */
    public static String getCurrentDate() {
        TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dataFormat.setTimeZone(tz);
        return dataFormat.format(new Date());
    }

    public interface WebSocketHelperCallBack {

        void onOpen();

        void onMessage(String message);

        void onError();

        void onClose();

    }

    /**
     * Calls made before connect are dropped without notice.
     */
    public void sendMsg(final byte[] data, final String msg) {
        if (mRecognizerManager == null) {
            return;
        }
        mRecognizerManager.addUploadTask(data,msg);
    }

    public void close() {
        if (mRecognizerManager == null) {
            return;
        }
        // Closes the socket only; tasks already queued are not cleared.
        // A closed helper reports nothing more: its late close would release the next recording's wait.
        mRecognizerManager.setWebSocketCallback(null);
        mRecognizerManager.destroy();
    }

}
