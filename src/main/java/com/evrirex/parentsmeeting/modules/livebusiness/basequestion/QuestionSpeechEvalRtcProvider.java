/*
 * Forwards captured microphone audio from the live room's RTC engine to a speech-evaluation back
 * end while a caller has switched forwarding on. The constructor registers a capture listener that
 * hands buffers to a preprocessor, which calls onDatePrepare back with prepared bytes. Those bytes
 * go to one of two back ends, chosen by the flag last passed to setTransferSpeech. In playback, or
 * when the RTC bridge reports audio is not occupied, the constructor returns early, so no
 * preprocessor or listener exists and destroy skips the release.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion;

import android.content.Context;
import android.os.RemoteException;

import com.midatec.omni.RTCEngine;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;

public class  QuestionSpeechEvalRtcProvider implements PreprocessorListener {

    private RTCDatePreprocessor mRTCDatePreprocessor;
    private Context mContext;

    /**
     * Read on every capture callback. Until setTransferSpeech passes true, captured buffers are
     * dropped before they reach the preprocessor.
     */
    private boolean transferDataAudio = false;

    private boolean isUseNewAi = false;

    public QuestionSpeechEvalRtcProvider(ILiveRoomProvider iLiveRoomProvider) {
        mContext = iLiveRoomProvider.getWeakRefContext().get();
        //回放不使用
        if(iLiveRoomProvider.getDataStorage().isPlayback()){
            return;
        }
        if(!iLiveRoomProvider.getRtcBridge().isAudioOccupy()){
            return;
        }
        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext,this);
        iLiveRoomProvider.getRtcBridge().addMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
            @Override
            public void didCapturedAuidoData(RTCEngine.RTCAudioData rtcAudioData) {
                if(!transferDataAudio){
                    return;
                }
                mRTCDatePreprocessor.handleData(rtcAudioData.buffer, rtcAudioData.bufferLength);
            }

            @Override
            public void didRenderAudioData(long l, RTCEngine.RTCAudioData rtcAudioData) {

            }
        });
    }

    @Override
    public void onDatePrepare(byte[] date, int  length) {
        if(isUseNewAi){
            try {
                SpeechManager2.getInstance(mContext.getApplicationContext()).transferData(date,length);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            try {
                SpeechUtils.getInstance(mContext.getApplicationContext()).transferData(date,length);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setTransferSpeech(boolean isTransferSpeech,boolean isUseNewAi) {
        this.isUseNewAi = isUseNewAi;
        if (transferDataAudio != isTransferSpeech) {
            this.transferDataAudio = isTransferSpeech;
        }
    }

    /**
     * Clears the gate before releasing, so capture callbacks stop feeding the preprocessor. The
     * listener is not unregistered here, so callbacks keep arriving and return at the gate.
     */
    public void destroy(){
        this.transferDataAudio = false;
        if (mRTCDatePreprocessor != null){
            mRTCDatePreprocessor.release();
        }
    }

}
