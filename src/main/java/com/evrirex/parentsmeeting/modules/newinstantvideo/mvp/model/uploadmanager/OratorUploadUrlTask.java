/*
 * Builds a form map from the upload parameter, drops any null entries and submits it through the
 * network API. The response is then reported through one of two success overloads or as a failure
 * string. A success without a payload calls onSuccess(""), while a payload is parsed into
 * OratorUploadResultEntity and sent through onSuccess(Object).
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadResultEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传后，把视频、封面的云端地址连同关卡信息提交给口语接口
 */
public class OratorUploadUrlTask {

    /**
     * The two onSuccess overloads are told apart only by argument type; the cast to Object below
     * is what selects the entity overload.
     */
    public interface TaskCallback {
        void onSuccess(Object result);

        void onSuccess(String result);

        void onFailure(String failureCode);
    }

    private final Context mContext;
    private TaskCallback callback;

    public OratorUploadUrlTask(Context context) {
        mContext = context;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void upload(OratorUploadParam param) {
        Map<String, String> data = new HashMap<>();
        data.put("stu_id", param.getStuId());
        data.put("course_id", param.getCourseId());
        data.put("stu_course_id", param.getStuCourseId());
        data.put("class_id", param.getClassId());
        data.put("plan_id", param.getPlanId());
        data.put("task_id", param.getTaskId());
        data.put("activity_id", param.getActivityId());
        data.put("video_type", param.getVideoType());
        data.put("video_url", param.getRemoteVideoUrl());
        data.put("img_url", param.getRemoteImgUrl());
        data.put("voice_url", param.getRemoteAudioUrl());
        data.put("is_sync", param.getIsSync());
        data.put("screen_orientation", param.getScreenOrientation());
        data.put("ai_result", param.getAiResult());
        // Iterates over a copy so entries can be removed from data without a
        // ConcurrentModificationException; for example, a null voice_url drops that key instead of
        // sending it.
        for (Map.Entry<String, String> entry : new HashMap<>(data).entrySet()) {
            if (entry.getValue() == null) {
                data.remove(entry.getKey());
            }
        }
        OrationNetworkApi.getInstance(mContext).submitVideoAddr(false, data, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object json = responseEntity.getJsonObject();
                // Without a callback the response is discarded.
                if (callback == null) {
                    return;
                }
                if (json == null) {
                    callback.onSuccess("");
                } else {
                    callback.onSuccess((Object) JsonUtil.jsonToObject(json.toString(), OratorUploadResultEntity.class));
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (callback != null) {
                    // Server-side errors report the response's error message; transport failures
                    // below report the library's msg text.
                    callback.onFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }
}
