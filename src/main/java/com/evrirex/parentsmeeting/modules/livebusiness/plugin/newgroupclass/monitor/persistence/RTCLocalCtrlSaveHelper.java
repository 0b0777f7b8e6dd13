/*
 * Saves the video and sticker state ints of a UserRTCStatus through ShareDataManager and later
 * writes them back. A null status makes both methods do nothing. A stored value of -1 reads back
 * as "nothing saved", so that state cannot be restored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence;

import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.common.sharedata.ShareDataManager;

/**
 * 将音视频用户状态存储本地，并可读取恢复
 */
public class RTCLocalCtrlSaveHelper {

    private final UserRTCStatus userRTCStatus;

    public RTCLocalCtrlSaveHelper(UserRTCStatus userRTCStatus) {
        this.userRTCStatus = userRTCStatus;
    }

    /**
     * 保存本地
     */
    public void saveLocalRtcCtrlStatus() {
        if (userRTCStatus != null) {
            int currentUserVideoState = userRTCStatus.getUserVideoState();
            int currentUserStickerState = userRTCStatus.getUserStickerState();
            // Both values are written on every save, so a later read restores the pair from the
            // same moment.
            ShareDataManager.getInstance().put(GROUP3V3_RTC_LOCAL_CTRL_VIDEO, currentUserVideoState, 1);
            ShareDataManager.getInstance().put(GROUP3V3_RTC_LOCAL_CTRL_STICKER, currentUserStickerState, 1);
        }
    }

    /**
     * 读取本地数据
     */
    public void readLocalRtcCtrlStatus() {
        if (userRTCStatus != null) {
            // When nothing was saved, -1 is read. The status then keeps its current values.
            int localCtrlVideo = ShareDataManager.getInstance().getInt(GROUP3V3_RTC_LOCAL_CTRL_VIDEO, -1, 1);
            int localCtrlSticker = ShareDataManager.getInstance().getInt(GROUP3V3_RTC_LOCAL_CTRL_STICKER, -1, 1);
            if (localCtrlVideo != -1) {
                userRTCStatus.setUserVideoState(localCtrlVideo);
            }
            if (localCtrlSticker != -1) {
                userRTCStatus.setUserStickerState(localCtrlSticker);
            }
        }
    }

    public static final String GROUP3V3_RTC_LOCAL_CTRL_VIDEO = "group3v3_rtc_local_ctrl_video";
    public static final String GROUP3V3_RTC_LOCAL_CTRL_STICKER = "group3v3_rtc_local_ctrl_sticker";
    public static final String GROUP3V3_RTC_LOCAL_CTRL_AUDIO = "group3v3_rtc_local_ctrl_audio";
}
