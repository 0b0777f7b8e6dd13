package com.evrirex.common.business.spaceflight;

import android.text.TextUtils;

import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

import java.io.File;

/**
 * 航天换肤资源下载：把一个皮肤的压缩包（皮肤名 + "_android.zip"）下到 SpaceFlightWareUtils 的目录，
 * SpaceFlightSkinUtils.hasSpaceFlightSkin 在那里找它。没有皮肤名时没有要下的。
 */
public class SpaceFlightSkinDownload {

    public interface OnDownloadSkinCallback {
        void onSuccess();

        void onFailed();
    }

    public static void getClassRoomSpaceResource(String skinName) {
        getClassRoomSpaceResource(skinName, null);
    }

    public static void getClassRoomSpaceResource(String skinName, final OnDownloadSkinCallback callback) {
        if (TextUtils.isEmpty(skinName)) {
            return;
        }
        String fileName = skinName + "_android.zip";
        Downloader.creator()
                .load(AppHostInfo.getHostMainStandard() + "/spaceflight/" + fileName)
                .setFilePath(SpaceFlightWareUtils.getSpaceFlightWare() + File.separator + fileName)
                .addListener(new SimpleTaskListener() {
                    @Override
                    public void onTaskComplete(AbsTask task) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onTaskFail(AbsTask task, String error) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                })
                .start();
    }
}
