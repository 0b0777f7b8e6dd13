/*
 * Both entry paths share download. An empty skin name fetches, with no callback, every list entry
 * ending in _android.zip whose zip is not yet in the skin folder. A named skin fetches just its
 * own entry, without that check, and reports through the callback. A fetched zip is unpacked where
 * it was saved and deleted if unpacking fails.
 */
package com.evrirex.common.business.spaceflight;

import android.text.TextUtils;

import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.AppDownLoadFileInfo;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.config.RemoteConfigCenter;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.util.UnityUtil;

import java.io.File;

/**
 * 班级空间航天换肤资源下载。皮肤包名为"皮肤名_android.zip"，地址与 md5 取自启动时拉取的可下载文件列表
 * (RemoteConfigCenter)；下载到 SpaceFlightWareUtils 的主目录并在原处解压，压缩包留作该皮肤已下载的标记
 * (SpaceFlightSkinUtils.hasSpaceFlightSkin 查的就是它)。皮肤名为空时预下载列表里所有还没下载的皮肤包。
 */
public class SpaceFlightSkinDownload {
    /**
     * A skin named moon maps to moon_android.zip in the file list.
     */
    private static final String SKIN_SUFFIX = "_android.zip";

    /**
     * onSuccess comes only after a zip unpacks; every failing path in this class calls onFailed.
     */
    public interface OnDownloadSkinCallback {
        void onSuccess();

        void onFailed();
    }

    public static void getClassRoomSpaceResource(String arrive) {
        getClassRoomSpaceResource(arrive, null);
    }

    public static void getClassRoomSpaceResource(String arrive, OnDownloadSkinCallback callback) {
        if (TextUtils.isEmpty(arrive)) {
            AppDownLoadFileInfo info = RemoteConfigCenter.getAppDownLoadFileInfo();
            if (info != null && info.files != null) {
                for (DownLoadFileInfo file : info.files) {
                    // The zip on disk marks a skin as downloaded, so only missing skins are
                    // fetched here.
                    if (file != null && file.fileName != null && file.fileName.endsWith(SKIN_SUFFIX)
                            && !new File(SpaceFlightWareUtils.getSpaceFlightWare() + file.fileName).exists()) {
                        download(file, null);
                    }
                }
            }
            return;
        }
        // When no entry has that name, onFailed is reported at once, before any download.
        DownLoadFileInfo file = RemoteConfigCenter.getDownLoadFileByFileName(arrive + SKIN_SUFFIX);
        if (file == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        download(file, callback);
    }

    private static void download(DownLoadFileInfo file, final OnDownloadSkinCallback callback) {
        // Saves into the skin folder under the list's file name and passes its md5 on to the
        // downloader.
        DownLoadInfo info = DownLoadInfo.createFileInfo(file.fileUrl, SpaceFlightWareUtils.getSpaceFlightWare(), file.fileName, file.fileMD5);
        new DownLoader(info).start(new DownloadListener() {
            @Override
            public void onSuccess(String folderPath, String fileName) {
                File zip = new File(folderPath, fileName);
                // Unpacks into the same folder and keeps the zip itself when this succeeds.
                boolean unpacked = UnityUtil.unpackZip(zip.getPath(), folderPath + File.separator);
                if (!unpacked) {
                    // Without its contents the skin does not count as downloaded.
                    zip.delete();
                }
                if (callback != null) {
                    if (unpacked) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onFail(int errorCode) {
                // A failed download unpacks nothing.
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
