/*
 * Callable that sends one JSON request over a speech websocket. Constructors fill different field
 * sets: two carry only session data (token, sentence, user, device, and either a script id with a
 * dialog status or a role-play result list) with an empty audio block, and two carry one audio
 * chunk with its index and end-of-stream flag. call logs first-packet latency, then prepareRequest
 * serialises the fields through getJsonParams and the resulting bytes are sent. getJsonParams
 * nests the fields into base, speech (Base64 audio) and nlp sections and copies this call's token
 * into the shared params object.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garrora.speech.aiteacher.entity.RolePlayerResultEntity;
import com.garrora.speech.speechrecognizer.WebSocketASR;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.AsrEntity;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.BaseEntity;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.CommonEntity;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.NLPEntity;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.ParamEntity;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.SpeechEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;

public class AudioCall implements Callable<String> {
    private final byte[] mBlkData;
    private WebSocketASR mWebSocket;
    private String mIdx;
    private String mSid;
    private String mPid;
    private int mUid;
    private String mAssesRef;
    private String mEvaluateCommandId;
    private int mAacSize = 0;
    private boolean isEof;
    private int mType;
    private List<RolePlayerResultEntity> mRolePlayResult;
    /**
     * Must be set by the caller before the packet with index "1" runs; left at 0, the logged delay
     * is the whole current epoch time in milliseconds.
     */
    public long startAudioTime = 0L;
    public BaseEntity params;
    private String mDeviceId;
    private long mBeginStamp;
    private long mEndStamp;
    private int mParamType;
    private boolean mIsRepeat;
    private String mScriptId;

    public AudioCall(int paramType, String tokenId, String sentenceId, int uid, String deviceId, String scriptId,
                     WebSocketASR websocket) {
        mBlkData = new byte[0];
        mSid = tokenId;
        mWebSocket = websocket;
        mPid = sentenceId;
        mUid = uid;
        mScriptId = scriptId;
        mParamType = paramType;
        mDeviceId = deviceId;
        mType = 0;
    }

    public AudioCall(String tokenId, String sentenceId, int uid, String deviceId, WebSocketASR websocket,
                     List<RolePlayerResultEntity> list) {
        mBlkData = new byte[0];
        mSid = tokenId;
        mWebSocket = websocket;
        mPid = sentenceId;
        mUid = uid;
        mRolePlayResult = list;
        // Role-play sessions always send dialog status 2, the same value as
        // AudioCallableType.ROLE_PLAY_RESOULT.
        mParamType = 2;
        mDeviceId = deviceId;
        mType = 0;
    }

    //发送音频时构造数据类
    public AudioCall(byte[] tempbuffer, WebSocketASR websocket, String idx, String tokenId, BaseEntity paramBase,
                     boolean isEof, int aacSize) {
        if (tempbuffer == null) {
            // A null buffer leaves mAacSize at 0, so the packet carries an empty audio string.
            mBlkData = new byte[1];
        } else {
            mBlkData = tempbuffer;
            // aacSize must lie between 0 and tempbuffer.length: both the framing write and the
            // Base64 encoding read that many bytes, and a larger value throws, which fails call().
            mAacSize = aacSize;
        }
        this.params = paramBase;
        mWebSocket = websocket;
        mIdx = idx;
        mSid = tokenId;
        this.isEof = isEof;
        mParamType = 0;
        mType = 0;
    }

    public AudioCall(byte[] tempbuffer, WebSocketASR websocket, String idx, String tokenId, String sentenceId,
                     int uid, String DeviceId, String assesRef, String evaluateCommandId, boolean isEof, int aacSize) {
        if (tempbuffer == null) {
            mBlkData = new byte[1];
        } else {
            mBlkData = tempbuffer;
            mAacSize = aacSize;
        }
        mWebSocket = websocket;
        mIdx = idx;
        mSid = tokenId;
        mPid = sentenceId;
        this.isEof = isEof;
        mAssesRef = assesRef;
        mEvaluateCommandId = evaluateCommandId;
        mUid = uid;
        mParamType = 0;
        mType = 0;
        mDeviceId = DeviceId;
    }

    @Override
    public String call() throws Exception {
        try {

            Log.i("AiTeacherTal call", "call----------------------");

            //打印首包上报耗时
            if ("1".equals(mIdx)) {
                long endAudioTime = System.currentTimeMillis();
                long subtime = endAudioTime - startAudioTime;
                Log.d("AiTeacherTal", "sid :" + mSid + " idx :" + mIdx + " subtime :" + subtime);
            }
            // The bytes sent are the UTF-8 JSON text produced by getJsonParams.
            mWebSocket.sendMsg(prepareRequest());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("AiTeacherTal Ｅ", e.getMessage());
            // Rethrowing makes a Future wrapping this task complete with the exception; on success
            // the result is always null.
            throw e;
        }
        return null;
    }

    //准备seesion attribute  model
    private byte[] prepareRequest() {
        // Any exception here is logged and rethrown so that call() fails.
        try {
            String info = getJsonParams();
            Log.i("AiTeacherTal send", info);
            byte[] infoBuf = info.getBytes("utf-8");
            byte[] infoEndBuf = "\r\n--PP**ASR**LIB_a\r\n".getBytes();
            byte[] infoBodyBuf = "\r\n--PP**ASR**LIB_b\r\n".getBytes();
            byte[] bodyEndBuf1 = "\r\n--PP**ASR**LIB_c\r\n".getBytes();

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            bout.write(infoEndBuf);
            bout.write(infoBuf);
            bout.write(infoBodyBuf);
            byte[] info_body = getInfoBody();
            bout.write(info_body, 0, mAacSize);
            bout.write(bodyEndBuf1);
            bout.toByteArray();
            return infoBuf;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("AiTeacherTal Exception", e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private String getJsonParams() {
        SocketParamsEntity paramsEntity = new SocketParamsEntity();
        // The final packet marks its index with a leading minus, so index "5" with isEof set is
        // sent as "-5"; the same form goes into the speech common section.
        paramsEntity.setIdx(isEof ? ("-" + mIdx) : mIdx);
        paramsEntity.setPid(mPid);
        paramsEntity.setAssess_ref(mAssesRef);
        paramsEntity.setStuid(mUid);
        paramsEntity.setSend_time(String.valueOf(System.currentTimeMillis()));
        paramsEntity.setSid(mSid);
        // dialog_status is 0 for both audio constructors, the paramType argument for the script
        // constructor and 2 for role play; mType is 0 in every constructor.
        paramsEntity.setDialog_status(mParamType);
        paramsEntity.setmType(mType);
        paramsEntity.setRole_play_result(mRolePlayResult);
        paramsEntity.setEvaluate_command_id(mEvaluateCommandId);
        paramsEntity.setScript_id(mScriptId);
        paramsEntity.setDevice_id(mDeviceId);
        ParamEntity paramEntity = new ParamEntity();
        // This writes this call's token into the shared params object. params must be set, which
        // only the paramBase constructor does; otherwise this throws and prepareRequest rethrows
        // it.
        BaseEntity baseEntity = params;
        baseEntity.sid = mSid;
        paramEntity.base = baseEntity;
        SpeechEntity speechentity = new SpeechEntity();
        CommonEntity commonEntity = new CommonEntity();
        commonEntity.compress = "2";
        commonEntity.idx = isEof ? ("-" + mIdx) : mIdx;
        // Base64.DEFAULT wraps lines every 76 characters, so the logged length includes line
        // breaks: 300 bytes become 400 characters plus line breaks.
        commonEntity.audio = Base64.encodeToString(mBlkData, 0, mAacSize, Base64.DEFAULT);
        Log.i("AiTeacherTal audio leg", "" + commonEntity.audio.length());
        speechentity.common = commonEntity;
        AsrEntity asrEntity = new AsrEntity();
        speechentity.asr = asrEntity;
        paramEntity.speech = speechentity;
        NLPEntity nlpEntity = new NLPEntity();
        if (isEof) {
            // Only the final packet carries the listen text from params.data; earlier packets
            // leave listen_text unset.
            nlpEntity.listen_text = params.data;
        }
        paramEntity.nlp = nlpEntity;
        Log.i("AiTeacherTal call", "call------idx:" + commonEntity.idx + "," + "call------userId:" + baseEntity.stu_id);
        Log.i("AiTeacherTal call2", "call------data:" + nlpEntity.listen_text);
        return JSON.toJSONString(paramEntity);
    }

    //准备seesion attribute body
    private byte[] getInfoBody() throws JSONException, IOException {
        Log.i("AiTeacherTal", "writeSize" + mAacSize);
        // Returns the stored block itself, not a copy; only its first mAacSize bytes are written.
        return mBlkData;
    }

}
