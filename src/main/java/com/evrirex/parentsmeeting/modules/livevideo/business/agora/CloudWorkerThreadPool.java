/*
 * Sets up the shared RTC worker pool with a token. Local video is enabled only when an
 * audit-status listener exists and reports true; a null listener leaves local video off.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;

/**
 * 直播间业务的RTC线程（集体发言、视频连麦）：与小组课的 RTCWorkerThreadPool 同一套引擎线程，
 * 本地视频按旁听状态打开
 */
public class CloudWorkerThreadPool extends RTCWorkerThreadPool {

    public CloudWorkerThreadPool(Context context, String token, RtcAuditStatusListener auditStatusListener) {
        super(context, token);
        setEnableLocalVideo(auditStatusListener != null && auditStatusListener.getAuditStatus());
    }
}
