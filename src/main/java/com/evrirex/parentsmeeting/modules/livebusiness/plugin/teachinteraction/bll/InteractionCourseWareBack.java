/*
 * showInteractivePager, hideInteractivePager and setRemoteVolume have the same signatures as in
 * InteractiveCourseWareAction, so an implementation can pass them straight through. updatePkFinish
 * and updateSingleModel take boxed Booleans, which can be null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;

import org.json.JSONObject;

import java.util.List;

/**
 * 互动课件页面回给课件业务的事：提交结果、关闭、PK 和小组状态，组员视频的显示、音量和语音转发
 */
public interface InteractionCourseWareBack {
    void submitSuccess(JSONObject jsonObject, int h5GameResultCode);

    void onH5ResultClose();

    void updatePkFinish(Boolean isAllFinish);

    void updateSingleModel(Boolean isSingle);

    void updateGroups3v3data(Groups3v3 groups3v3);

    void showInteractivePager(List<Integer> onlineUsers, boolean isUser);

    void hideInteractivePager();

    void setRemoteVolume(int uid, int volume);

    void setTransferSpeech(boolean transfer);
}
