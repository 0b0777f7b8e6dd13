/*
 * Uploads a sign-in photo from a local file to cloud storage and reports the outcome to the given
 * XesStsUploadListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

import android.content.Context;

import com.evrirex.common.config.AppConfig;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.base.live.framework.http.LiveHttpManager;

/**
 * @Description 云图上传类
 */
public class SignCameraHttpManager {
    private final String TAG = "PhotoWallHttpManager";
    LiveHttpManager liveHttpManager;

    public SignCameraHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * description：上传文件
     *
     * @param filePath             文件本地路径
     * @param xesStsUploadListener 上传回调
     */
    public void uploadPhotoImage(Context mContext, String filePath, XesStsUploadListener xesStsUploadListener) {
        // A new upload business is built from the given Context on each call, so nothing carries
        // over between uploads.
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(filePath);
        cloudUploadEntity.setType(1);
        // Debug builds upload to the test cloud directory, and all other builds upload to the
        // photo-sign directory.
        cloudUploadEntity.setCloudPath(AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.PHOTO_SIGN);
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, xesStsUploadListener);
    }

}
