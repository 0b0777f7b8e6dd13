package com.evrirex.parentsmeeting.modules.livevideo.studyreport.business;

/**
 * 学习报告：视频连麦里老师画面到了、有人进出 RTC 房间时告诉它（直播间用 ProxUtil 取，
 * 没有学习报告时不告诉）
 */
public interface StudyReportAction {
    void onFirstRemoteVideoDecoded(long uid);

    void onUserJoined(long uid, int elapsed);

    void onUserOffline(long uid, int reason);
}
