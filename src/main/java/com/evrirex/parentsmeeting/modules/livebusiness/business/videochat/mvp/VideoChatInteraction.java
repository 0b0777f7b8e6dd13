package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandRequestEntity;

/**
 * Declares the server-side mic actions: requesting and giving up a link, reporting mic errors, and
 * sending a raise-hand request whose result reaches the HttpCallBack.
 */
public interface VideoChatInteraction {
    //请求连麦
    void requestMicro(int roomId, int liveId, int linkType, String xuserId);

    //放弃连麦
    void giveupMicro(String roomId);

    void onMicError(String errorMsg);

    void chatHandAdd(RaiseHandRequestEntity bean, HttpCallBack httpCallBack);
}
