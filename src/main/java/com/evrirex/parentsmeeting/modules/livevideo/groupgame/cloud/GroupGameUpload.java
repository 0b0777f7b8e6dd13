/*
 * Holds one XesCloudUploadBusiness built from the given context and uploads a file as type-2 audio
 * to the speech-and-voice cloud directory, handing results to the caller's listener.
 */
package com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud;

import android.content.Context;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;

import java.io.File;

/**
 * 小组互动的精彩瞬间（互动中录下的声音）传到云上
 */
public class GroupGameUpload {
    private final XesCloudUploadBusiness mCloudUploadBusiness;

    public GroupGameUpload(Context context) {
        mCloudUploadBusiness = new XesCloudUploadBusiness(context);
    }

    public void uploadWonderMoment(File file, XesStsUploadListener listener) {
        CloudUploadEntity entity = new CloudUploadEntity();
        // A null file throws here, before anything is handed to the uploader.
        entity.setFilePath(file.getPath());
        // 2：音频
        entity.setType(2);
        entity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        mCloudUploadBusiness.asyncUpload(entity, listener);
    }
}
