/*
 * Collects upload entries in the order uploadImage and uploadVideo are called, recording a
 * matching id for each, then sends them all in one asynchronous batch. On success it pairs each id
 * with the remote address read back from its entry by index. Progress and errors are forwarded to
 * the callback whenever one is set.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager;

import android.content.Context;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 把封面和视频文件传到云存储；每个文件的结果以其标识（img_url、video_url）交回
 */
public class OratorUploadFileTask {
    /**
     * Every file goes under this one cloud folder.
     */
    private static final String CLOUD_PATH = "orator";

    public interface TaskCallback {
        void onSuccess(List<OratorUploadResult> resultList);

        void onFailure(String failureCode);

        void onProgress(int currentProgress);
    }

    private final Context mContext;
    /**
     * entities and ids grow together in add and must keep the same length and order, because
     * success matches them by index.
     */
    private final List<CloudUploadEntity> entities = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private TaskCallback uploadCallback;

    public OratorUploadFileTask(Context context) {
        mContext = context;
    }

    public void setUploadCallback(TaskCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public void uploadImage(String path) {
        add("img_url", path);
    }

    public void uploadVideo(String path) {
        add("video_url", path);
    }

    private void add(String id, String path) {
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(path);
        entity.setCloudPath(CLOUD_PATH);
        entities.add(entity);
        ids.add(id);
    }

    /**
     * With no callback set, the results are dropped, so set the callback before starting.
     */
    public void startUpload() {
        new XesCloudUploadBusiness(mContext).asyncUpload(entities, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {
                if (uploadCallback != null) {
                    uploadCallback.onProgress(percent);
                }
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                List<OratorUploadResult> resultList = new ArrayList<>();
                for (int i = 0; i < entities.size(); i++) {
                    OratorUploadResult uploadResult = new OratorUploadResult();
                    uploadResult.setId(ids.get(i));
                    // Each remote address is read back from the same entity object that was handed
                    // to the upload.
                    uploadResult.setRemoteUrl(entities.get(i).getHttpFilePath());
                    resultList.add(uploadResult);
                }
                if (uploadCallback != null) {
                    uploadCallback.onSuccess(resultList);
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                if (uploadCallback != null) {
                    // Only the error code string is passed on, as failureCode.
                    uploadCallback.onFailure(result.getErrorCode());
                }
            }
        });
    }
}
