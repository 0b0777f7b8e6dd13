/*
 * Contract shared by both room types: get data before grouping, join, switch speaking turns,
 * leave, and mute or restore the video volume around questions. Results of the asynchronous
 * grouping step come back through CallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;

public interface RTCRoomBridge {
    /**
     * 班级内进行预分组
     */
    void preGrouping(LiveBusinessRolePlayerHttpManager liveBusinessRolePlayerHttpManager, RolePlayRequesEntity rolePlayRequesEntity, RTCRoomBridge.CallBack callBack);

    /**
     * 加入一个rtc房间
     */
    void addRoom(String channel);

    /**
     * 表示开始演绎
     */
    void startSpeech();

    /**
     * 自己
     */
    void selfSpeak();

    /**
     * 机器人讲话
     */
    void robotSpeak();

    /**
     * 来自对方的朗读
     */
    void otherSpeak(String stuId);

    /**
     * 退出房间
     */
    void leaveChannel();

    /**
     * 退场
     */
    void rolePlayEnd(Context context,int patten);

    /**
     * 打开音量
     */
    void openVolume();

    /**
     * 答疑
     */
    void openQuestion();
    /**
     * 关闭答疑
     */
    void closedQuestions();

    /**
     * getDataSuccess delivers the fetched result, which is the token string in BigRTCRoom, and
     * pmDataError reports a failed request or a missing engine.
     */
    interface CallBack<T> {

        void getDataSuccess(T object);

        void pmDataError();
    }
}
