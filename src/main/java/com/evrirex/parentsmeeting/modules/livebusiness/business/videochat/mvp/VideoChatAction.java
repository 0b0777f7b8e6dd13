/*
 * Declares the events a video-chat controller reacts to: a mic-link request with the raise, mic
 * and recording state, raise-button refreshes, mic topics, raise and mic counts, and mode
 * switches.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;

import java.util.ArrayList;

public interface VideoChatAction {
    //请求连麦
    void startMicro(String roomId, String channelName, int microType, boolean isRiseHand, boolean onMic, boolean isRecording, ArrayList<StuStatusShowEntity> classmateEntities);
    //刷新举手按钮
    void raisehand(boolean isRaising, String microType, String state, int linkType, String msg);
    /**
     * The microType values arrive as strings here, while linkType and startMicro's microType are
     * ints.
     */
    void onMicTopic(String topicId, boolean onMic, String microType, int linkType, ArrayList<StuStatusShowEntity> classmateEntities);
    void raiseHandCount(int raiseNum, int micNum);
    void switchMode(String channelName, String microType, int linkType);
}
