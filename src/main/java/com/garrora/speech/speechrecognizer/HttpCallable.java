/*
 * Builds one framed message for the speech server and sends it over a WebSocketASR when run, for
 * example on an executor. The message is a JSON header and a body set between three boundary
 * lines. mType picks the kind: 0 carries an audio block as the body, 1 marks the end of a session
 * with client details, and 2 reports the recording's start and end times. The constructors only
 * store values, and call builds the bytes through prepareRequest and sends them. Each call
 * therefore makes exactly one send.
 */
package com.garrora.speech.speechrecognizer;

import android.text.TextUtils;

import com.garrora.speech.asr.SpeechLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web socket 请求
 */

public class HttpCallable implements Callable<String> {

    /**
     * Audio bytes for type 0. The first constructor stores a single zero byte here, which becomes
     * the body if that constructor is given type 0.
     */
    private final byte[] mBlkData;

    private String mIdx;

    private String mPid;

    private String mPostProcess;

    private String mSid;

    private String mAssesRef;

    /**
     * Only 0, 1 and 2 are handled; any other value produces an empty JSON header and the stored
     * block as body.
     */
    private int mType;//0 语音测评  1 end  2 info

    private int mUid;

    private boolean mIsRepeat;

    private long mBeginStamp;

    private long mEndStamp;

    /**
     * Defaults to "2"; a null or empty compress argument keeps this default instead of blanking
     * it.
     */
    private String compress = "2";//头部压缩标识

    /**
     * The optional settings below default to empty strings, and an empty value is left out of the
     * JSON header rather than sent blank.
     */
    private String learning_stage =  "";

    private String vad_max_sec = "";

    private String early_return_sec = "";

    private String vad_pause_sec = "";

    private String is_long_speech = "";

    private String multi_sent_loop = "";

    private WebSocketASR mWebSocket;

    /**
     * Constructor for end (type 1) and info (type 2) messages. It stores the session ids, user id,
     * time stamps and repeat flag, but no idx, post-process or reference text.
     */
    public HttpCallable(int type, String sid, String pid,
                        int uid, long begin, long end,
                        WebSocketASR ws, boolean isRepeat, String compress,
                        String learning_stage, String vad_max_sec, String early_return_sec, String vad_pause_sec,
                        String is_long_speech, String multi_sent_loop) {
        mBlkData = new byte[1];
        mSid = sid;
        mWebSocket = ws;
        mPid = pid;
        mType = type;
        mUid = uid;
        mBeginStamp = begin;
        mEndStamp = end;
        mIsRepeat = isRepeat;
        if (!TextUtils.isEmpty(is_long_speech))
            this.is_long_speech = is_long_speech;
        if (!TextUtils.isEmpty(compress))
            this.compress = compress;
        if (!TextUtils.isEmpty(learning_stage))
            this.learning_stage = learning_stage;
        if (!TextUtils.isEmpty(vad_max_sec))
            this.vad_max_sec = vad_max_sec;
        if (!TextUtils.isEmpty(early_return_sec))
            this.early_return_sec = early_return_sec;
        if (!TextUtils.isEmpty(vad_pause_sec))
            this.vad_pause_sec = vad_pause_sec;
        if (!TextUtils.isEmpty(multi_sent_loop))
            this.multi_sent_loop = multi_sent_loop;
    }

    /**
     * Constructor for audio messages, which always have type 0. The sid argument is stored as the
     * idx field and talSid as the sid field.
     */
    public HttpCallable(byte[] bytes, WebSocketASR ws,  String sid, String talSid,
                        String pid, String postProcess, String assesRef, String compress,
                        String learning_stage, String vad_max_sec, String early_return_sec, String vad_pause_sec,
                        String is_long_speech, String multi_sent_loop) {
        mBlkData = bytes;
        mWebSocket = ws;
        mIdx = sid;
        mSid = talSid;
        mPid = pid;
        mPostProcess = postProcess;
        mAssesRef = assesRef;
        if (!TextUtils.isEmpty(is_long_speech))
            this.is_long_speech = is_long_speech;
        if (!TextUtils.isEmpty(compress))
            this.compress = compress;
        if (!TextUtils.isEmpty(learning_stage))
            this.learning_stage = learning_stage;
        if (!TextUtils.isEmpty(vad_max_sec))
            this.vad_max_sec = vad_max_sec;
        if (!TextUtils.isEmpty(early_return_sec))
            this.early_return_sec = early_return_sec;
        if (!TextUtils.isEmpty(vad_pause_sec))
            this.vad_pause_sec = vad_pause_sec;
        if (!TextUtils.isEmpty(multi_sent_loop))
            this.multi_sent_loop = multi_sent_loop;
        mType = 0;
    }

    /**
     * Sends the prepared bytes and returns null in every case, so a Future only shows whether the
     * send threw. Any exception is printed and then rethrown.
     */
    @Override
    public String call() throws Exception {
        String result = null;
        try {
            mWebSocket.sendMsg(prepareRequest());
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Layout in order: boundary a, the UTF-8 JSON header, boundary b, the body from getInfoBody,
     * boundary c. Each boundary is CRLF, a marker, CRLF. If building throws, the error is printed
     * and null is returned, and call passes that null to sendMsg.
     */
    private byte[] prepareRequest() {
        byte[] data = null;

        try {
            JSONObject jsonObject = getJsonParams();

            String jsonString = jsonObject.toString();

            SpeechLog.i("TalTestDemo","send:"+jsonObject.toString());

            byte[] byts = jsonString.getBytes("utf-8");
            byte[] idx = "\r\n--PP**ASR**LIB_a\r\n".getBytes();
            byte[] body = "\r\n--PP**ASR**LIB_b\r\n".getBytes();
            byte[] end = "\r\n--PP**ASR**LIB_c\r\n".getBytes();

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            bao.write(idx);
            bao.write(byts);
            bao.write(body);
            bao.write(getInfoBody());
            bao.write(end);
            data = bao.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Type 0 sends sid, idx, pid, the reference text, compress and a fixed audio/mp3 mime type.
     * Types 1 and 2 send only sid, pid and mType. All three add the non-empty speech limits,
     * learning stage and loop setting, but long_speech goes only with type 0. Any other mType
     * yields an empty object.
     */
    private JSONObject getJsonParams() throws IOException, JSONException {
        JSONObject params = new JSONObject();
        if (mType == 0) {//语音评测
            params.put("sid", mSid);
            params.put("idx", mIdx);
            params.put("pid", mPid);
            // post_process is optional and is sent only for audio messages built by the second
            // constructor.
            if (!TextUtils.isEmpty(mPostProcess)) {
                params.put("post_process", mPostProcess);
            }
            params.put("assess_ref", mAssesRef);
            params.put("compress", compress);
            params.put("mimeType", "audio/mp3");//音频文件类型
            params.put("mType", 0);
            if (!TextUtils.isEmpty(is_long_speech))
                params.put("long_speech", is_long_speech);//1开启段落评测，0 关闭段落评测。
            if (!TextUtils.isEmpty(learning_stage))
                params.put("learning_stage", learning_stage);
            if (!TextUtils.isEmpty(vad_max_sec))
                params.put("vad_max_sec", vad_max_sec);
            if (!TextUtils.isEmpty(early_return_sec))
                params.put("early_return_sec", early_return_sec);
            if (!TextUtils.isEmpty(vad_pause_sec))
                params.put("vad_pause_sec", vad_pause_sec);
            if (!TextUtils.isEmpty(multi_sent_loop))
                params.put("multi_sent_loop", multi_sent_loop);
        } else if (mType == 1) {//end
            params.put("sid", mSid);
            params.put("pid", mPid);
            params.put("mType", 1);
            if (!TextUtils.isEmpty(learning_stage))
                params.put("learning_stage", learning_stage);
            if (!TextUtils.isEmpty(vad_max_sec))
                params.put("vad_max_sec", vad_max_sec);
            if (!TextUtils.isEmpty(early_return_sec))
                params.put("early_return_sec", early_return_sec);
            if (!TextUtils.isEmpty(vad_pause_sec))
                params.put("vad_pause_sec", vad_pause_sec);
            if (!TextUtils.isEmpty(multi_sent_loop))
                params.put("multi_sent_loop", multi_sent_loop);
        } else if (mType == 2) { //info
            params.put("sid", mSid);
            params.put("pid", mPid);
            params.put("mType", 2);
            if (!TextUtils.isEmpty(learning_stage))
                params.put("learning_stage", learning_stage);
            if (!TextUtils.isEmpty(vad_max_sec))
                params.put("vad_max_sec", vad_max_sec);
            if (!TextUtils.isEmpty(early_return_sec))
                params.put("early_return_sec", early_return_sec);
            if (!TextUtils.isEmpty(vad_pause_sec))
                params.put("vad_pause_sec", vad_pause_sec);
            if (!TextUtils.isEmpty(multi_sent_loop))
                params.put("multi_sent_loop", multi_sent_loop);
        }
        return params;
    }

    /**
     * Chooses the body by type. Type 1 gives JSON with a fixed Android user agent, the int user id
     * and isRepeat as 1 or 0. Type 2 gives both time stamps and their difference, for example
     * begin 1000 and end 4500 give audioTime 3500. Any other type returns the stored block
     * unchanged.
     */
    private byte[] getInfoBody() throws JSONException, IOException {
        if (mType == 1) {
            JSONObject json = new JSONObject();

            json.put("userAgent", "Android");
            json.put("stuid", mUid);
            json.put("isRepeat", mIsRepeat ? 1 : 0);

            SpeechLog.i("TalTestDemo", "send_body:"+json.toString());

            return json.toString().getBytes("utf-8");
        } else if (mType == 2) {
            JSONObject json = new JSONObject();
            json.put("startTime", mBeginStamp);
            json.put("endTime", mEndStamp);
            json.put("audioTime", mEndStamp - mBeginStamp);
            SpeechLog.i("TalTestDemo", "send_body:"+json.toString());
            return json.toString().getBytes("utf-8");
        }

        return mBlkData;
    }
}
