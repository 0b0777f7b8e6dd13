/*
 * Uploads a recorded voice file to cloud storage asynchronously and reports the resulting web path
 * through UploadVoiceToCloudListener. The record time and action type are not uploaded; they are
 * carried through to the callback so the caller can match each result to its recording. The
 * listener field is read only when the success callback fires, so it must be set before the upload
 * finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.cloud;

import android.text.TextUtils;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

public class Group3v3Upload {
    private String TAG = "GroupGameUpload";
    private Logger logger = LiveLoggerFactory.getLogger(TAG);
    private UploadVoiceToCloudListener mUploadVoiceToCloudListener;
    /**
     * Only logged by the constructor; the no-argument constructor leaves it null.
     */
    private String live_id;

    public Group3v3Upload(String live_id) {
        this.live_id = live_id;
        logger.d("GroupGameUpload:live_id=" + live_id);
    }

    public Group3v3Upload() {
    }

    public void uploadStuVoiceToCloud(String filePath, final long recordTime, final String actionType) {
        logger.d("uploadStuVoiceToCloud:filePath=" + filePath);
        // An empty or null path returns without any callback, so the listener never learns of it.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        XesCloudUploadBusiness uploadBusiness = new XesCloudUploadBusiness(ContextManager.getContext());
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(filePath);
        cloudUploadEntity.setType(2);
        // The file is placed under the live voice-chat cloud directory.
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {

            @Override
            public void onSuccess(XesCloudResult result) {
                // Any exception from reading the result or from the listener is caught and posted
                // as a crash report instead of reaching the upload component.
                try {
                    String saveFile = result.getHttpPath();
                    logger.d("uploadStuVoiceToCloud:saveFile=" + saveFile);
                    if (mUploadVoiceToCloudListener != null) {
                        mUploadVoiceToCloudListener.uploadOnSuccess(saveFile, recordTime, actionType);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }

            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onError(XesCloudResult result) {
                // Failures are only logged and the listener gets no callback, so a caller cannot
                // tell a failed upload from one still in progress.
                logger.d("asyncUpload:onError=" + result.getErrorCode() + "," + result.getErrorMsg());
            }
        });

    }

    public void setUploadToCloudListener(UploadVoiceToCloudListener UploadVoiceToCloudListener) {
        mUploadVoiceToCloudListener = UploadVoiceToCloudListener;
    }

    public interface UploadVoiceToCloudListener {
        void uploadOnSuccess(String saveFile, long recordTime, String actionType);
    }
}
