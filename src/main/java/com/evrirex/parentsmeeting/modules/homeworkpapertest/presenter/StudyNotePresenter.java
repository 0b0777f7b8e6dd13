/*
 * Loads a study note and submits a new one made of photos plus an optional share image.
 * getStudyNote fetches the note and reports empty, success or failure to the view. uploadAndCommit
 * first uploads every local path to cloud storage, and only after the upload succeeds does it map
 * each file to its remote address and call commit, which sends photos and share image together.
 * filterShareImage lets the caller drop earlier share images from the list beforehand. The view
 * and context are fixed at construction and used by every callback.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.constant.HomeworkConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.StudyNoteContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.StudyNoteEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习笔记：取笔记信息；图片上传云存储后提交笔记
 */
public class StudyNotePresenter {

    private final Context mContext;
    private final StudyNoteContract.IView mView;

    public StudyNotePresenter(Context context, StudyNoteContract.IView view) {
        mContext = context;
        mView = view;
    }

    public void getStudyNote(String stuCouId, String planId, String catalogId, String classId, String teacherId) {
        Map<String, Object> param = new HashMap<>();
        param.put("stuCouId", stuCouId);
        param.put("planId", planId);
        param.put("catalogId", catalogId);
        param.put("classId", classId);
        param.put("teacherId", teacherId);
        HomeWorkApis.getInstance(mContext).getStudyNote(param, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object data = responseEntity.getJsonObject();
                // Missing data and a null result from JsonUtil both end in onEmpty, so
                // onNoteSuccess always gets a non-null entity.
                StudyNoteEntity entity = data == null ? null : JsonUtil.jsonToObject(data.toString(), StudyNoteEntity.class);
                if (entity == null) {
                    mView.onEmpty();
                } else {
                    mView.onNoteSuccess(entity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.onGetNoteFailed(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.onGetNoteFailed(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 去掉之前生成的分享图（位于分享图缓存目录），只留学生拍的照片
     */
    public List<String> filterShareImage(List<String> pathList) {
        // Paths are kept in input order, null entries are dropped, and any path containing the
        // share directory string anywhere is removed. Example: ["a.jpg", null,
        // STUDY_NOTE_SHARE_PATH + "s.png"] gives ["a.jpg"]. The input list itself must not be
        // null.
        List<String> list = new ArrayList<>();
        for (String path : pathList) {
            if (path != null && !path.contains(HomeworkConfig.STUDY_NOTE_SHARE_PATH)) {
                list.add(path);
            }
        }
        return list;
    }

    public void uploadAndCommit(final String planId, final String stuCouId, final String catalogId, List<String> pathList,
                                final String sharePath, DataLoadEntity dataLoadEntity) {
        // One upload entity is made per path, in pathList order, all aimed at the study note cloud
        // directory. The same objects are read again in onSuccess for their remote paths, so the
        // list is final and shared with the listener.
        final List<CloudUploadEntity> entities = new ArrayList<>();
        for (String path : pathList) {
            CloudUploadEntity entity = new CloudUploadEntity();
            entity.setFilePath(path);
            entity.setCloudPath(CloudDir.STUDY_NOTE);
            entity.setType(1);
            entities.add(entity);
        }
        new XesCloudUploadBusiness(mContext).asyncUpload(entities, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                List<String> images = new ArrayList<>();
                // The share image is picked out by comparing each local path with sharePath, which
                // therefore must not be null. If no path matches, shareImg is sent as an empty
                // string, and if several match the last one wins. Example: [p1, p2, share] yields
                // images [url1, url2] and the share address.
                String shareImage = "";
                for (CloudUploadEntity entity : entities) {
                    if (sharePath.equals(entity.getFilePath())) {
                        shareImage = entity.getHttpFilePath();
                    } else {
                        images.add(entity.getHttpFilePath());
                    }
                }
                commit(planId, stuCouId, catalogId, images, shareImage);
            }

            @Override
            public void onError(XesCloudResult result) {
                // Upload errors use code 0, the same code transport failures get in
                // CommitCallBack, so only a server error carries a business code.
                mView.onCommitFailed(result.getErrorMsg(), 0);
            }
        });
    }

    private void commit(String planId, String stuCouId, String catalogId, List<String> images, String shareImage) {
        Map<String, Object> param = new HashMap<>();
        param.put("planId", planId);
        param.put("stuCouId", stuCouId);
        param.put("catalogId", catalogId);
        // imgList goes to the server as one JSON array string rather than as separate values.
        param.put("imgList", JsonUtil.toJson(images));
        param.put("shareImg", shareImage);
        HomeWorkApis.getInstance(mContext).commitStudyNote(param, new CommitCallBack() {
            @Override
            void onCommitSuccess(String jumpUrl) {
                mView.onCommitSuccess(jumpUrl);
            }

            @Override
            void onCommitFailed(String msg, int code) {
                mView.onCommitFailed(msg, code);
            }
        });
    }

    /**
     * 提交结果：data.schemePath 为提交后打开的页面；失败时 code 1 表示已提交过
     */
    abstract static class CommitCallBack extends HttpCallBack {

        CommitCallBack() {
            super(false);
        }

        abstract void onCommitSuccess(String jumpUrl);

        abstract void onCommitFailed(String msg, int code);

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) {
            Object data = responseEntity.getJsonObject();
            // If data is not an org.json JSONObject, for example when it is null, the jump address
            // is an empty string. A missing schemePath also yields an empty string through
            // optString.
            onCommitSuccess(data instanceof org.json.JSONObject ? ((org.json.JSONObject) data).optString("schemePath") : "");
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            onCommitFailed(msg, 0);
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            // Only this path forwards the server's business code; transport failures above always
            // report 0.
            onCommitFailed(responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
        }
    }
}
