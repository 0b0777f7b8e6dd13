/*
 * Sends one recording file to the cloud readers folder and calls back into ReadersRecorder when it
 * finishes. Each upload captures a new uploadId, and both callbacks compare it with the current
 * value, so only the latest upload can report, and none after reset. On success the file's http
 * path is kept for getUrl, and the flag is kept for isSuccessful.
 */
package com.evrirex.contentcommon.readers;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.NetWorkHelper;

/**
 * Uploads a recitation's MP3 to cloud storage (readers folder) and tells the recorder; a result of
 * an earlier upload (before reset) is dropped.
 */
public class UploadFileHelper {
    private final ReadersRecorder recorder;
    private final XesCloudUploadBusiness uploader;
    private String url;
    private boolean successful;
    private int uploadId;

    public UploadFileHelper(ReadersRecorder recorder) {
        this.recorder = recorder;
        this.uploader = new XesCloudUploadBusiness(recorder.getActivity());
    }

    public void uploadFile(String path) {
        // Same guard as the remark request: if a second upload starts or reset runs, id 1 no
        // longer matches and its result is dropped.
        final int id = ++uploadId;
        // Cleared so a new upload never reads as done. url is not cleared here, so getUrl still
        // returns the previous upload's path until this one succeeds or reset runs.
        successful = false;
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(path);
        entity.setType(2);//音频
        entity.setCloudPath(CloudDir.READERS);
        uploader.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                if (id != uploadId) {
                    return;
                }
                // The uploaded file's http path is what the recorder later reads as the
                // recording's address.
                url = result.getHttpPath();
                successful = true;
                recorder.onUploadSuccessful();
            }

            @Override
            public void onError(XesCloudResult result) {
                if (id != uploadId) {
                    return;
                }
                // Network state is checked when the error arrives, so true means the device had no
                // network at that moment, not when the upload started.
                recorder.onUploadFailed(!NetWorkHelper.isNetworkAvailable(recorder.getActivity()));
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Invalidates any pending upload callback and clears both results.
     */
    public void reset() {
        uploadId++;
        url = null;
        successful = false;
    }
}
