/*
 * Observer contract for study-room state changes: mic, push list, mute, permissions, video mode,
 * link list, stage state and private calls. Implementers receive the new values as arguments.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import android.util.Pair;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.util.List;

public interface LiveStateChangeListener {

    // 是否响应框架里的方法
    boolean responseCallback();

    void onMicStateChange(boolean onMic);

    void onPushStreamChange(boolean onPushList);

    /**
     * Arguments come in the order all-muted, then me-muted, mirroring LiveState's muteAll and
     * muteMe.
     */
    void onMuteStateChange(boolean isMuteAll, boolean isMuteMe);

    /**
     * 权限变化
     */
    void permissionStateChange(boolean hasCamera, boolean hasMic);

    /**
     * Receives the new mode first and the previous mode second, so an implementer can react to the
     * transition.
     */
    void onVideoModeChange(int videoMode, int oldMode);

    /**
     * 连麦名单变化
     */
    void onLinkListChange(List<StudentEntity> studentEntities);

    /**
     * 推流状态变化
     */
    void onStageStateChange(boolean onstageState);

    /**
     * 私聊变化
     *
     * @param privateCallStudents 第一个是uid
     */
    void onPrivateCallChange(boolean canPrivateCall, List<Pair<String, String>> privateCallStudents, Pair<String, String> privateCallTeacherInfo);
}
