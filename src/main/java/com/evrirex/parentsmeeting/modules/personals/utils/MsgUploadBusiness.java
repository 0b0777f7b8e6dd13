/*
 * Queues chat image messages, uploads each picture to cloud storage, then sends the uploaded
 * file's http path as a message through MsgStackBll and reports the outcome on EventBus. addTask
 * turns a MsgItemEntity into a parameter map plus a listener and stores a MsgUploadTask;
 * startTasks starts every task not yet started; startUpload chains the cloud upload and the
 * message send. A task is removed when the send finishes or the upload fails. initMsgBll must run
 * before any upload succeeds, because the send reads msgStackBll and sId; onDestroy sets a flag
 * the upload callbacks check and empties the queue.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.activity.event.UpdateImageStatusEvent;
import com.evrirex.parentsmeeting.modules.personals.business.MsgStackBll;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 私信图片的上传队列：图片先传到云存储，再以图片消息（msgType 7，内容为图片地址）发到会话；
 * 成功时回调结果的 extra 里 "imageInfo" 是服务端记下的消息
 */
public class MsgUploadBusiness {
    private final Context context;
    /**
     * Set by initMsgBll; both the send after an upload and getMsgVerify use it, so it must be set
     * before either runs.
     */
    private MsgStackBll msgStackBll;
    /**
     * Session id sent with each image message; it is read when an upload finishes, so setsId also
     * affects uploads already in flight.
     */
    private String sId;
    /**
     * Tasks added and not yet finished; started tasks stay here until their send succeeds or fails
     * or their upload fails.
     */
    private final List<MsgUploadTask> tasks = new ArrayList<>();
    /**
     * Set by onDestroy; checked when the cloud upload ends, so no message send starts and no
     * upload error is reported afterwards.
     */
    private boolean destroyed;

    public MsgUploadBusiness(Context context) {
        this.context = context;
    }

    public void initMsgBll(MsgStackBll msgStackBll, String sId) {
        this.msgStackBll = msgStackBll;
        this.sId = sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    /**
     * 页面新加的图片消息排队，上传结束后以 UpdateImageStatusEvent 换掉列表里的这一条
     */
    public void addTask(final MsgItemEntity itemEntity) {
        // Copies what the upload and send need into strings; width and height go through
        // String.valueOf, so a size of 0 becomes "0".
        Map<String, String> map = new HashMap<>();
        map.put("userId", itemEntity.getToUserId());
        map.put("msgId", itemEntity.getMsgId());
        map.put("width", String.valueOf(itemEntity.getImageEntity().getWidth()));
        map.put("height", String.valueOf(itemEntity.getImageEntity().getHeight()));
        map.put("filePath", itemEntity.getImageEntity().getFilePath());
        // Only queues the task; nothing is uploaded until startTasks runs.
        tasks.add(createTask(map, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // startUpload puts the server's message, as JSON, under "imageInfo" before calling
                // this listener.
                Map extra = result.getExtra();
                MsgItemEntity sent = JsonUtil.GsonToBean((String) extra.get("imageInfo"), MsgItemEntity.class);
                // When parsing gives null or no image entity, no event is posted for this message.
                if (sent != null && sent.getImageEntity() != null) {
                    // The server's copy gets upload status 2 and carries over the local file path;
                    // the event is keyed by the local msgId so the receiver can find the entry to
                    // replace.
                    sent.getImageEntity().setUploadStatus(2);
                    sent.getImageEntity().setFilePath(itemEntity.getImageEntity().getFilePath());
                    post(itemEntity.getMsgId(), sent);
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                // On failure the local entity itself is marked status 3 and posted back under its
                // own msgId.
                itemEntity.getImageEntity().setUploadStatus(3);
                post(itemEntity.getMsgId(), itemEntity);
            }
        }));
    }

    private void post(String localMsgId, MsgItemEntity itemEntity) {
        // Both outcomes post the same STATUS_UPLOAD event; localMsgId names the entry and
        // itemEntity is what replaces it.
        UpdateImageStatusEvent event = new UpdateImageStatusEvent(UpdateImageStatusEvent.STATUS_UPLOAD);
        event.setLocalMsgId(localMsgId);
        event.setMsgItemEntity(itemEntity);
        EventBus.getDefault().post(event);
    }

    /**
     * 上传队列里还没开始的图片
     */
    public void startTasks() {
        // Iterates a copy, because upload callbacks remove tasks from the list, which would break
        // iteration over the list itself.
        for (MsgUploadTask task : new ArrayList<>(tasks)) {
            // Started tasks remain in the list until they finish, so this check keeps a second
            // call from uploading them twice.
            if (!task.started) {
                startUpload(task);
            }
        }
    }

    /**
     * Public, so a caller can build a task with its own map and listener and hand it to
     * startUpload.
     */
    public MsgUploadTask createTask(Map<String, String> map, XesStsUploadListener listener) {
        return new MsgUploadTask(map, listener);
    }

    public void startUpload(final MsgUploadTask task) {
        // Marked before the upload starts so startTasks skips the task while its upload is still
        // running.
        task.started = true;
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        // Only filePath is used for the upload; the other map entries feed the message send.
        uploadEntity.setFilePath(task.params.get("filePath"));
        uploadEntity.setCloudPath(CloudDir.COMMON);
        new XesCloudUploadBusiness(context).asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {
                task.listener.onProgress(result, percent);
            }

            @Override
            public void onSuccess(final XesCloudResult result) {
                // After onDestroy the uploaded file is not sent as a message; the task was already
                // dropped by onDestroy's clear.
                if (destroyed) {
                    return;
                }
                // Sends type 7 with the uploaded file's http path and the width and height strings
                // from the map; sId is read at this moment.
                msgStackBll.senInteractionMsg(null, task.params.get("userId"), sId, 7, result.getHttpPath(), "", 0,
                        task.params.get("width"), task.params.get("height"), new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objData) {
                                // The task leaves the queue before the listener runs; the first
                                // item of objData is turned into JSON and put in the upload
                                // result's extra, where addTask's listener parses it back.
                                tasks.remove(task);
                                Map<String, Object> extra = new HashMap<>();
                                extra.put("imageInfo", JsonUtil.toJson(objData[0]));
                                result.setExtra(extra);
                                task.listener.onSuccess(result);
                            }

                            @Override
                            public void onDataFail(int errStatus, String failMsg) {
                                tasks.remove(task);
                                // A send failure reuses the upload result, marked ERROR_SERVER
                                // with the server's message.
                                result.setError(XesCloudResult.ERROR_SERVER, failMsg);
                                task.listener.onError(result);
                            }
                        });
            }

            @Override
            public void onError(XesCloudResult result) {
                // Removed even after destroy; the listener is told only while not destroyed.
                tasks.remove(task);
                if (!destroyed) {
                    task.listener.onError(result);
                }
            }
        });
    }

    /**
     * 审核中的图片消息的审核状态
     */
    public void getMsgVerify(String msgId, AbstractBusinessDataCallBack callBack) {
        // Delegates to MsgStackBll, so initMsgBll must have run first.
        msgStackBll.getMsgVerify(msgId, callBack);
    }

    public void onDestroy() {
        // No upload is cancelled here; callbacks that arrive later check this flag instead.
        destroyed = true;
        tasks.clear();
    }
}
