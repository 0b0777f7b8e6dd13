/*
 * Contract for the local user's own state. It covers permission, voice and camera switches,
 * presence in the room, link status, on-stage status, a first-entry flag, the private-call partner
 * uid and two mute flags. Link and on-stage status each have a ForLastTime counterpart, so an
 * implementation keeps the previous value beside the current one and callers can detect a change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

public interface IMyState {
    /*关于自己权限的状态*/
    /**
     * 设置自己的权限
     *
     * @param permission
     */
    void setMyPermission(boolean permission);

    /**
     * 获取自己的权限
     *
     * @return
     */
    boolean getMyPermission();


    /*关于聊天室的声音控制的状态*/
    /**
     * 设置自己的语音状态
     *
     * @param voiceState
     */
    void setMyVoiceState(boolean voiceState);

    /**
     * 获取自己的语音状态
     *
     * @return
     */
    boolean getMyVoiceState();

    /*关于聊天室的视频控制的状态*/
    /**
     * 设置自己的视频状态
     *
     * @param cameraState
     */
    void setMyCameraState(boolean cameraState);

    /**
     * 获取自己的视频状态
     *
     * @return
     */
    boolean getMyCameraState();

    /*关于聊天室里面的状态*/
    void setMyStateInRoom(boolean myStateInRoom);

    boolean isMyStateInRoom();

    /*关于是否在连麦状态的判断*/
    void setMyStateLinked(boolean myStateLinked);

    boolean isMyStateLinked();

    /*关于上一次是否连麦的状态*/
    void setMyStateLinkedForLastTime(boolean myStateLinkedForLastTime);

    /**
     * The previous value is written only through its own setter, so callers must store it before
     * they overwrite the current link state.
     */
    boolean isMyStateLinkedForLastTime();

    void setMeOnStageState(boolean isOnStageState);

    boolean isMeOnStageState();

    void setMeOnStageStateForLastTime(boolean isOnStageStateForLastTime);

    /**
     * Pairs with isMeOnStageState the same way the linked flags pair up.
     */
    boolean isMeOnStageStateForLastTime();

    void setFirstEnter(boolean isF);

    boolean isFirstEnter();

    /*设置私聊的 uid*/
    void setPrivateCallUser(String uid);

    /*获取私聊的 uid*/
    String getPrivateCallUid();

    /*是否是全部禁言的状态*/
    void setAllMuteState(boolean isMuteAllState);

    /**
     * Room-wide mute and single-user mute are separate flags, so either one can mute the user on
     * its own.
     */
    boolean isAllMuteState();

    /*是否是单个闭麦的状态*/
    void setSingleMeMuteState(boolean isMuteMeState);

    boolean isSingleMeMuteState();
}
