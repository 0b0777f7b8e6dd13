/*
 * Turns upload-stage outcomes into events posted on the default EventBus and holds no state of its
 * own. Overloads separate the file stage from the address-submission stage. A finished file stage
 * posts nothing, while a finished submission posts success with a gold value, and each failure
 * overload picks its own message.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadResultEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadFailureEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadProgressEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadStartEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadSuccessEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadfileevent.OratorUploadFileFailure;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadfileevent.OratorUploadFileProgress;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadfileevent.OratorUploadFileSuccess;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadurlevent.OratorUploadUrlFailure;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadurlevent.OratorUploadUrlSuccess;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 把上传各步的结果发给页面（EventBus）：开始、进度、提交成功（清除未完成任务）与失败（任务留着，可重传）
 */
public class OratorUploadStateProcessTask {

    public void onUploadStart(OratorUploadParam param) {
        EventBus.getDefault().post(new OratorUploadStartEvent(param));
    }

    public void onUploadProgress(OratorUploadFileProgress progress) {
        EventBus.getDefault().post(new OratorUploadProgressEvent(progress.getProgress()));
    }

    /**
     * 文件传完后还要提交地址，此时不算成功
     */
    public void onUploadSuccess(OratorUploadFileSuccess success, Object result) {
    }

    public void onUploadSuccess(OratorUploadUrlSuccess success, Object result) {
        OratorUploadCacheUtils.clearCache();
        // Gold is taken from the result only when it is an OratorUploadResultEntity. Any other
        // result, such as a plain String, yields "0", and an empty or null gold is also turned
        // into "0".
        String gold = result instanceof OratorUploadResultEntity ? ((OratorUploadResultEntity) result).getGold() : "0";
        EventBus.getDefault().post(new OratorUploadSuccessEvent(success.getParam(), result, TextUtils.isEmpty(gold) ? "0" : gold));
    }

    /**
     * A failure without a known upload parameter posts a null param with the given message.
     */
    public void onUploadFailure(String message) {
        EventBus.getDefault().post(new OratorUploadFailureEvent(null, message));
    }

    public void onUploadFailure(OratorUploadFileFailure failure) {
        // A file-stage failure always shows the fixed retry text, whatever the cause.
        EventBus.getDefault().post(new OratorUploadFailureEvent(failure.getParam(), "视频上传失败，请重试"));
    }

    public void onUploadFailure(OratorUploadUrlFailure failure) {
        // For submission failures the failure code itself becomes the message; the fixed text is
        // used only when the code is null or empty.
        EventBus.getDefault().post(new OratorUploadFailureEvent(failure.getParam(),
                TextUtils.isEmpty(failure.getFailureCode()) ? "视频提交失败，请重试" : failure.getFailureCode()));
    }
}
