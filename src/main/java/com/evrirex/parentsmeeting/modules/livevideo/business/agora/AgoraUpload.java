/*
 * Sends one local log file to the cloud log directory as a background upload and logs the outcome
 * together with the live id. Nothing is returned to the caller, and success or failure only
 * reaches the log.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.io.File;

/**
 * 离开 RTC 房间后把引擎日志文件传到云端的日志目录，失败只记日志
 */
public class AgoraUpload {
    private static final String TAG = "AgoraUpload";
    private final Logger logger = LiveLoggerFactory.getLogger(TAG);
    private final Context mContext;

    public AgoraUpload(Context context) {
        mContext = context;
    }

    public void upload(String filePath, String liveId) {
        logger.d("upload:liveId=" + liveId + ",filePath=" + filePath);
        // A null or empty path, or one that is not an existing regular file (a directory or a
        // missing file), returns without starting anything.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return;
        }
        // A new upload business and entity are built on every call.
        XesCloudUploadBusiness uploadBusiness = new XesCloudUploadBusiness(mContext);
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(filePath);
        cloudUploadEntity.setType(2);
        cloudUploadEntity.setCloudPath(CloudDir.LOG);
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.d("upload:liveId=" + liveId + ",httpPath=" + result.getHttpPath());
            }

            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            // Errors only log the code and the message; nothing here tries the upload again.
            @Override
            public void onError(XesCloudResult result) {
                logger.d("upload:onError=" + result.getErrorCode() + "," + result.getErrorMsg());
            }
        });
    }
}
