package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

import android.content.Context;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;

/**
 * 把录好的视频传到云存储
 */
public class UploadAliUtils {
    private final XesCloudUploadBusiness uploadBusiness;

    public UploadAliUtils(Context context) {
        uploadBusiness = new XesCloudUploadBusiness(context);
    }

    public void uploadFile(String filePath, String cloudDir, int type, XesStsUploadListener listener) {
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(filePath);
        entity.setCloudPath(cloudDir);
        entity.setType(type);
        uploadBusiness.asyncUpload(entity, listener);
    }
}
