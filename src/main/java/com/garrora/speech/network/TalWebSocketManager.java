/*
 * Holds one process-wide WebSocket session for speech assessment. connect() builds a JSON control
 * message from the assessment reference and SpeechConfig2, signs the URL and headers, and opens a
 * new client on a background thread. onOpen sends that control message as the first frame. Audio
 * chunks from sendData(byte[]) are queued in mTasks until the server answers action "started" with
 * code 20000, and then they are flushed in order. "result" and "finish" messages go to the
 * TalCallbackSocket, while failures and closes go to the TalConnectCallback. closeConnect() clears
 * the callbacks before it closes the client.
 */
package com.garrora.speech.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.garrora.speech.Interface.TalCallbackSocket;
import com.garrora.speech.Interface.TalConnectCallback;
import com.garrora.speech.asr.TalSpeechLog;
import com.garrora.speech.entity.TalEvalParams;
import com.garrora.speech.speechrecognizer.EnvConfig;
import com.garrora.speech.speechrecognizer.SpeechConfig2;
import com.garrora.speech.speechrecognizer.TalResultCode;
import com.garrora.speech.util.NetworkUtil2;
import com.garrora.speech.util.SignUtil;
import com.garrora.speech.util.UrlUtil;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class TalWebSocketManager {

    private static final String TAG = "TalWebSocketManager";
    private TalWebSocketClient client;
    /**
     * The first getInstance call decides whether a Context is held. A later getInstance(context)
     * returns the existing instance unchanged, and with no Context the network check never fails.
     */
    private static TalWebSocketManager talWebSocketManager;

    /**
     * JSON text built by connect() and sent as soon as the socket opens.
     */
    private String mControlData;
    private String mMessage;
    /**
     * mIsOpen is set in onOpen and cleared on close or release. mIsSendReady becomes true only
     * after a successful "started" reply. mIsStartTime keeps at most one timeout message pending.
     */
    private boolean mIsOpen, mIsStartTime, mIsSendReady;
    private long mLastTime;
    private static final long MAX_TIME = 10 * 1000;

    /**
     * Audio chunks waiting for the server to become ready, oldest first. It is also the lock under
     * which the send-or-queue decision and the flush happen, so no chunk can be sent ahead of
     * earlier queued ones.
     */
    private List<byte[]> mTasks;


    private Context mContext;

    private TalConnectCallback mConnectCallback;
    private TalCallbackSocket mTalCallbackSocket;

    private static final int MSG_SUB_TIME_OUT = 101;

    //成功code
    private static final int CODE_SUC = 1000;

    //服务未开启code
    private static final int CODE_SERVICE = 1008;

    //服务未开启code
    private static final int CODE_SERVICE_ERROR = 4000;

    private Charset charset;

    /**
     * Runs on the main thread. The timeout is reported only if the socket is still open and
     * recording is still active when the message fires.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SUB_TIME_OUT && mIsOpen && SpeechConfig2.isRecording()) {
                assessErrorCallBackHandle(TalResultCode.CONNECT_SUB_TIME_OUT, "sub pck timeout");
            }
        }
    };

    private TalWebSocketManager() {
        initData();
    }

    private TalWebSocketManager(Context context) {
        mContext = context;
        initData();
    }

    public static synchronized TalWebSocketManager getInstance() {
        if (talWebSocketManager == null) {
            talWebSocketManager = new TalWebSocketManager();
        }
        return talWebSocketManager;
    }

    public static synchronized TalWebSocketManager getInstance(Context context) {
        if (talWebSocketManager == null) {
            talWebSocketManager = new TalWebSocketManager(context);
        }
        return talWebSocketManager;
    }

    /**
     * UTF-8 is used to decode binary frames from the server.
     */
    private void initData() {
        charset = Charset.forName("UTF-8");
        mTasks = new ArrayList<>();
    }


    /**
     * 连接socket
     *
     * @param assessRef   请求评测参数
     * @param connectCall 连接结果回调
     */
    public void connect(String assessRef, TalConnectCallback connectCall) {
        synchronized (mTasks) {
            mTasks.clear();
        }
        String wsUrl = EnvConfig.getAssessUrl();
        // mConnectCallback is assigned before this check, so this error reaches the current
        // caller.
        mConnectCallback = connectCall;
        if (isNetworkUnable()) {
            assessErrorCallBackHandle(1140, "network fail");
            return;
        }


        // Precondition: both assessRef and SpeechConfig2.getRecordPath() must be JSON object text.
        // On a JSONException the error is only logged, mControlData is not rebuilt, and the
        // connection is still attempted.
        try {
            JSONObject dataJson = new JSONObject();
            JSONObject assessJson = new JSONObject(assessRef);

            JSONObject controlJson;
            controlJson = new JSONObject(SpeechConfig2.getRecordPath());
            // The mime type falls back to "wav" when no evaluation params are set.
            dataJson.put("mime_type", SpeechConfig2.getEvalParams() != null ? SpeechConfig2.getEvalParams().mimeType : "wav");
            dataJson.put("assess_ref", assessJson);
            dataJson.put("control_param", controlJson);
            //请求参数
            TalEvalParams evalParams = SpeechConfig2.getEvalParams();
            if (evalParams != null) {
                dataJson.put("user_info", evalParams.userInfo);
                dataJson.put("need_url", evalParams.needUrl);
            }
            mControlData = dataJson.toString();

        } catch (JSONException e) {
            Log.d(TAG, "json e:" + e);
        }
        connectThread(wsUrl);

    }

    /**
     * A new client is built on every call. connectBlocking runs on its own thread, so the caller
     * is never blocked; failures surface through the client callbacks or the log.
     */
    private void connectThread(String wsUrl) {
        //wsUrl 加入签名参数获取
        initWebSocketPassClint(wsUrl);

        new Thread() {
            @Override
            public void run() {
                super.run();
               try{
                   client.connectBlocking();
               }catch (Exception e){
                   Log.d(TAG, "connectThread e:" + e);
               }
            }
        }.start();
    }

    /**
     * SignUtil.sign turns the token, session id, current time and query params into handshake
     * headers, and the query params are then appended to the URL. If signing throws, the URL stays
     * unsigned and the headers stay null.
     */
    private void initWebSocketPassClint(String url) {
        Date now = new Date();
        Map<String, String> queryParams = new HashMap<>();
        //version
        queryParams.put("mod", "px-1.0");
        Map<String, String> headParams = null;
        try {
            headParams = SignUtil.sign(SpeechConfig2.getToken(), SpeechConfig2.getSessionId(), now, queryParams);
            url = url + UrlUtil.buildQuery(queryParams);
            TalSpeechLog.d(TAG, "initWebSocketClint() serverUri：" + url);
        } catch (Exception e) {
            TalSpeechLog.d(TAG, "initWebSocketClint() e：" + e);
        }

        // These callbacks run on the library's connection thread, not the main thread. The last
        // argument is a 10-second connect timeout.
        client = new TalWebSocketClient(URI.create(url), new Draft_6455(), headParams, 10000) {
            @Override
            public void onOpen(ServerHandshake handshakeData) {
                super.onOpen(handshakeData);
                TalSpeechLog.d(TAG,"onOpen()：task:"+mTasks.size()+"controlData:"+mControlData);
                mIsOpen = true;
                if (client != null) {
                    // Only the control message is sent here. Audio stays queued until the server
                    // replies "started".
                    client.send(mControlData);
                }
            }


            @Override
            public void onMessage(ByteBuffer bytes) {
                // Binary frames are decoded as UTF-8 text and forwarded as results. Input that
                // fails to decode gives null and is not forwarded.
                mMessage = byteBufferToStr(bytes);
                TalSpeechLog.i(TAG, "TalWebSocketManager() mMessage:" + mMessage);
                if (byteBufferToStr(bytes) != null) {
                    if (mTalCallbackSocket != null) {
                        mTalCallbackSocket.onResult(mMessage);
                    }
                }
                releaseTimer();
            }

            @Override
            public void onMessage(String message) {
                TalSpeechLog.i(TAG, message);
                messageHandle(message);
            }


            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                Log.i(TAG, "onClose() code:" + code + " reason:" + reason + " remote:" + remote);
                onCloseHandle(code, reason, remote);
                releaseTimer();

            }

            @Override
            public void onError(Exception ex) {
                // Only the timeout is cancelled here; error reporting is left to onCloseHandle.
                super.onError(ex);
                Log.e(TAG, "onError() e:" + ex.getMessage());
                releaseTimer();
            }
        };
    }

    private void onCloseHandle(int code, String reason, boolean remote) {
        releaseTimer();
        // Local closes other than code 1000 always report CONNECT_ERROR. Remote or 1000 closes
        // report only if the socket had opened. For 1008 and 4000 the reason must be JSON whose
        // code is mapped through TalResultCode. Any other code except 1000 reports CONNECT_ERROR
        // with the code and reason joined.
        if (remote || code == CODE_SUC) {
            if (mIsOpen) {
                if (code == CODE_SERVICE || code == CODE_SERVICE_ERROR) {
                    try {
                        JSONObject json = new JSONObject(reason);
                        int errCode = json.optInt("code");
                        String errMsg = json.optString("msg");
                        assessErrorCallBackHandle(TalResultCode.getResultCode(errCode), errMsg);

                    } catch (JSONException e) {
                        Log.d(TAG, "onClose e:" + e);
                    }
                } else {
                    if (code != CODE_SUC) {
                        assessErrorCallBackHandle(TalResultCode.CONNECT_ERROR, "" + code + reason);
                    }
                }

            }

        } else {
            assessErrorCallBackHandle(TalResultCode.CONNECT_ERROR, "" + code + reason);
        }

        // After any close, byte chunks are queued again until a new "started" reply. Because
        // closeConnect() clears mIsOpen and the callback first, its own 1000 close reports
        // nothing.
        mIsOpen = false;
        mIsSendReady = false;
        //服务提前断开录音结束
        SpeechConfig2.setRecording(false);
    }


    private void assessErrorCallBackHandle(int code, String msg) {
        TalSpeechLog.i(TAG, "assessErrorCallBackHandle open:" + mIsOpen);
        // Code 4009 is never reported, and after release() there is no callback, so errors are
        // dropped.
        if (mConnectCallback != null && code != 4009) {
            TalSpeechLog.i(TAG, "assessErrorCallBackHandle errorCode:" + code + " errMsg:" + msg);
            mConnectCallback.onError(code, msg);

        }
    }


    /**
     * Text is sent only while the client is open; otherwise it is dropped and only a log line
     * remains. The socket callback passed here receives all later results.
     */
    public void sendData(String data, TalCallbackSocket socket) {
        Log.d(TAG, "sendData()");
        mLastTime = System.currentTimeMillis();
        if (isNetworkUnable()) {
            assessErrorCallBackHandle(1140, "network fail");
            releaseTimer();
            return;
        }
        mTalCallbackSocket = socket;
        if (client != null && client.isOpen()) {
            client.send(data);
        } else {
            Log.d(TAG, "sendData(),client null or isClose:");
        }

    }

    /**
     * @param data   字符串 byte数组格式
     * @param socket 回调
     */
    public void sendData(byte[] data, TalCallbackSocket socket) {
        TalSpeechLog.i(TAG, "sendData()");
        mLastTime = System.currentTimeMillis();
        if (isNetworkUnable()) {
            assessErrorCallBackHandle(1140, "network fail");
            releaseTimer();
            return;
        }
        mTalCallbackSocket = socket;
        synchronized (mTasks) {
            if (isSendAble()) {
                client.send(data);
            } else {
                mTasks.add(data);
                TalSpeechLog.i(TAG, "save cache");
            }
        }
    }

    /**
     * This reports that the handshake finished, not that the server has accepted audio.
     */
    public boolean isSocketOpen() {
        return mIsOpen;
    }

    /**
     * 是否网络不可用
     */
    private boolean isNetworkUnable() {
        // Returns false when no Context is held, so callers then try to send regardless of
        // connectivity.
        if (mContext != null) {
            if (!NetworkUtil2.isNetworkAvailable(mContext)) {
                return true;
            }

            return false;
        }
        return false;
    }


    /**
     * All three must hold: a client exists, its socket is open, and the server has sent a
     * successful "started".
     */
    private boolean isSendAble() {
        return client != null && client.isOpen() && mIsSendReady;
    }

    //服务端超时处理
    private void startTimeoutHandle() {
        if (!mIsStartTime) {
            mIsStartTime = true;
            // getResultTimeout() is taken as milliseconds by sendEmptyMessageDelayed.
            mHandle.sendEmptyMessageDelayed(MSG_SUB_TIME_OUT, SpeechConfig2.getResultTimeout());
        }
    }

    /**
     * Cancels any pending timeout and clears the flag so a new one can be scheduled. It is called
     * on every incoming message, close and error.
     */
    public void releaseTimer() {
        if (mHandle != null) {
            mIsStartTime = false;
            mHandle.removeMessages(MSG_SUB_TIME_OUT);
        }

    }

    /**
     * Resets flags and drops both callbacks, but leaves the client and queued chunks untouched.
     */
    public void release() {
        mIsOpen = false;
        mIsSendReady = false;
        mLastTime = 0;
        mTalCallbackSocket = null;
        mConnectCallback = null;
    }

    public void closeConnect() {
        TalSpeechLog.d(TAG, "closeConnect()");
        try {
            release();
            if (client != null) {
                client.close();
            }
        } catch (Exception e) {
            TalSpeechLog.d(TAG, "closeConnect e:" + e);
        } finally {
            // The client is set to null even if close() throws, so the next connect() always
            // builds a new one.
            client = null;
        }

    }

    /**
     * 字节转换为字符串
     */
    private String byteBufferToStr(ByteBuffer byteBuffer) {
        String str = null;
        try {
            if (charset == null) {
                charset = Charset.forName("UTF-8");
            }
            // asReadOnlyBuffer gives a view with its own position, so decoding does not consume
            // the frame and it can be decoded again.
            str = charset.newDecoder().decode(byteBuffer.asReadOnlyBuffer()).toString();
        } catch (CharacterCodingException e) {
            Log.d(TAG, "byteBufferToStr e:" + e);
        }
        return str;
    }

    /**
     * The caller holds the mTasks lock. The flush stops once the queue is empty, the client is
     * gone or mIsOpen is cleared, and an exception from send ends it with only a log line.
     */
    private void cacheHandle() {
        try {
            while (mTasks.size() > 0 && client != null && mIsOpen) {
                TalSpeechLog.d(TAG, "reSendData..");
                if (client != null) {
                    client.send(mTasks.remove(0));
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "onOpen e:" + e);
        }
    }

    /**
     * Any text frame first cancels the timeout. For example, {"action":"started","code":20000}
     * marks the session ready and flushes the queue. "started" with any other code reports that
     * server code as given, without mapping it through TalResultCode. "result" and "finish" pass
     * the full JSON text on, and text that is not JSON is only logged.
     */
    private void messageHandle(String message) {
        try {
            releaseTimer();
            JSONObject json = new JSONObject(message);
            String action = json.optString("action");
            int code = json.optInt("code");
            String msg = json.optString("msg");
            switch (action) {
                case "started":
                    if (code == 20000) {
                        synchronized (mTasks) {
                            mIsSendReady = true;
                            TalSpeechLog.i(TAG, "onMessage started suc");
                            cacheHandle();
                        }
                    } else {
                        mIsSendReady = false;
                        assessErrorCallBackHandle(code, msg);
                    }
                    break;
                case "result":
                case "finish":
                    if (mTalCallbackSocket != null) {
                        mTalCallbackSocket.onResult(message);
                    }

                    break;
                default:
                    Log.i(TAG, "onMessage default:");
                    break;
            }
        } catch (JSONException e) {
            Log.i(TAG, "onMessage:e" + e);
        }

    }

}
