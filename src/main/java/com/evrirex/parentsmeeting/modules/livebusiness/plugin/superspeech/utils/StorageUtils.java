package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

/**
 * 超级演说家的本地存储：录制视频的文件，和每场直播每道题的提交状态（0 未提交，1 上传中，2 已提交）
 */
public class StorageUtils {
    private static final String VIDEO_NAME = "super_speaker.mp4";

    public static String getVideoPath() {
        File dir = ContextManager.getContext().getExternalFilesDir("superspeaker");
        return new File(dir, VIDEO_NAME).getAbsolutePath();
    }

    public static int getStorageSPValue(String liveId, String key) {
        return ShareDataManager.getInstance().getInt(liveId + "_" + key, 0, ShareDataManager.SHAREDATA_USER);
    }

    public static void setStorageSPKey(String liveId, String key, int value) {
        ShareDataManager.getInstance().put(liveId + "_" + key, value, ShareDataManager.SHAREDATA_USER);
    }
}
