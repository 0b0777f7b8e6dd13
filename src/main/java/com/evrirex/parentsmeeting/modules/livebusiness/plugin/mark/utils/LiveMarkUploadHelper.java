/*
 * Uploads a local image file to cloud storage under the live-mark directory and relays the outcome
 * to an ILiveMarkUpload callback. uploadImage builds a CloudUploadEntity from the file path and
 * hands it to an XesCloudUploadBusiness, which is created on first use and kept for later calls.
 * Progress, the success URL and the error message from the async listener are forwarded to the
 * callback. Failures found before the upload starts, whether null input or a thrown exception, are
 * reported through the same onUploadFail path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.ILiveMarkUpload;

import java.io.File;

public class LiveMarkUploadHelper {

    /**
     * Receives every progress, success and failure report; it is set once in the constructor.
     */
    private ILiveMarkUpload mILiveMarkUpload;

    /**
     * Created lazily on the first upload and reused by every later call on this helper.
     */
    private XesCloudUploadBusiness mCloudUploadBusiness;

    public LiveMarkUploadHelper(@NonNull ILiveMarkUpload iMarkUpload) {
        this.mILiveMarkUpload = iMarkUpload;
    }

    public void uploadImage(Context context, File file) {
        try {
            // Null input is reported synchronously and no upload is started.
            if (context == null || file == null) {
                if (mILiveMarkUpload != null) {
                    mILiveMarkUpload.onUploadFail("file || context is null");
                }
                return;
            }
            String filePath = file.getAbsolutePath();
            CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
            cloudUploadEntity.setFilePath(filePath);
            cloudUploadEntity.setType(1);
            cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);
            if (mCloudUploadBusiness == null) {
                // The application context is used so that the kept uploader does not hold on to
                // the caller's own context.
                mCloudUploadBusiness = new XesCloudUploadBusiness(context.getApplicationContext());
            }
            mCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
                @Override
                public void onProgress(XesCloudResult xesCloudResult, int i) {
                    if (mILiveMarkUpload != null) {
                        mILiveMarkUpload.onUploadProgress(i);
                    }
                }

                @Override
                public void onSuccess(XesCloudResult xesCloudResult) {
                    // A success that carries a null result produces no callback at all.
                    if (mILiveMarkUpload != null && xesCloudResult != null) {
                        mILiveMarkUpload.onUploadSuccess(xesCloudResult.getHttpPath());
                    }
                }

                @Override
                public void onError(XesCloudResult xesCloudResult) {
                    if (mILiveMarkUpload != null) {
                        mILiveMarkUpload.onUploadFail(xesCloudResult.getErrorMsg());
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building the request or starting the upload become a failure
            // callback carrying the exception message, which may be null.
            e.printStackTrace();
            if (mILiveMarkUpload != null) {
                mILiveMarkUpload.onUploadFail(e.getMessage());
            }
        }
    }

}
