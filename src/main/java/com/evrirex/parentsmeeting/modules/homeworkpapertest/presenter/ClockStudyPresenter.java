/*
 * Photo check-in flow. It wraps each local image path in a CloudUploadEntity and uploads the batch
 * asynchronously. On success it collects each entity's resulting HTTP URL in input order and posts
 * them, with the course, item and business type from CaptureParams, to
 * HomeWorkApis.commitClockStudy. Upload errors and commit failures both end in the view's
 * onCommitFailed, and an upload error always reports code 0.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter;

import android.content.Context;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.ClockStudyContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CaptureParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照打卡：图片上传云存储后提交打卡
 */
public class ClockStudyPresenter {

    private final Context mContext;
    private final ClockStudyContract.IView mView;

    public ClockStudyPresenter(Context context, ClockStudyContract.IView view) {
        mContext = context;
        mView = view;
    }

    public void uploadAndCommit(final CaptureParams captureParams, List<String> pathList, DataLoadEntity dataLoadEntity) {
        // Kept final so onSuccess can read back the HTTP path the uploader writes into these same
        // objects.
        final List<CloudUploadEntity> entities = new ArrayList<>();
        for (String path : pathList) {
            CloudUploadEntity entity = new CloudUploadEntity();
            entity.setFilePath(path);
            // Every image goes to the CLOCK_STUDY cloud directory.
            entity.setCloudPath(CloudDir.CLOCK_STUDY);
            entity.setType(1);
            entities.add(entity);
        }
        new XesCloudUploadBusiness(mContext).asyncUpload(entities, new XesStsUploadListener() {
            // Upload progress is ignored; the view hears only the final success or failure.
            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // Walks the entity list in pathList order, so the i-th URL matches the i-th local
                // path.
                List<String> images = new ArrayList<>();
                for (CloudUploadEntity entity : entities) {
                    images.add(entity.getHttpFilePath());
                }
                Map<String, Object> param = new HashMap<>();
                param.put("courseId", captureParams.getCourseId());
                param.put("itemId", captureParams.getItem_id());
                param.put("businessType", captureParams.getBusinessType());
                // Sends the URL list as one JSON array string rather than as a list value.
                param.put("imgList", JsonUtil.toJson(images));
                // Reuses StudyNotePresenter.CommitCallBack and overrides its package-private
                // methods, which works only because both presenters are in the same package.
                HomeWorkApis.getInstance(mContext).commitClockStudy(param, new StudyNotePresenter.CommitCallBack() {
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

            @Override
            public void onError(XesCloudResult result) {
                // Uses 0 as the code because the upload result gives only an error message here.
                mView.onCommitFailed(result.getErrorMsg(), 0);
            }
        });
    }
}
