/*
 * Contract for the role-play RTC room. It covers pre-grouping, joining with a token, switching
 * whose voice is heard as each line is read, opening volume or question mode, and leaving.
 * preGrouping reports its outcome through CallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;

/**
 * 角色扮演的rtc房间：分组、进房、各人朗读时的声音和答题时的音量
 */
public interface RTCRoomBridge {
    /**
     * 班级内进行预分组
     */
    void preGrouping(LiveBusinessRolePlayerHttpManager httpManager, RolePlayRequesEntity rolePlayRequesEntity, CallBack callBack);

    /**
     * 加入一个rtc房间
     */
    void addRoom(String token);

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
    void rolePlayEnd(Context context, int patten);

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
     * 房间类型：0 大班，2 1v6，3 3v3
     */
    int getRtcType();

    /**
     * Outcome of an async step such as preGrouping: getDataSuccess carries the typed payload, and
     * pmDataError signals failure with no details. preGrouping takes it as a raw type, so T is not
     * checked there.
     */
    interface CallBack<T> {

        void getDataSuccess(T object);

        void pmDataError();
    }
}
