/*
 * Static helpers for reader recording. openReaderDialog opens the ReadersRecorder dialog for a web
 * page after login, permission and network checks. uploadFile sends a recorded file to cloud
 * storage and reports the URL or error back to a BrowserActivity.
 */
package com.evrirex.contentcommon.readers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;

import java.io.File;

public class ReaderUtils {
    /**
     * fullscreen maps to true only for 1, and language maps to English only for 2. context is cast
     * to Activity, so any other context throws ClassCastException.
     */
    public static void openReaderDialog(Context context, String title, String creator, int language, int fullscreen, int cornerRadius, String content) {
        // Without a login or permission 202 the method returns silently; only a missing network
        // gets a toast.
        if (!CommentUtil.isLogin()) return;
        if (!XesPermission.checkPermission(context, new int[]{202})) {
            return;
        }
        if (!NetWorkHelper.isNetworkAvailable(context)) {
            XesToastUtils.showToastCenterWithDuration("网络异常，请重试", R.drawable.browser_shape_mid_toast_bg, 0);
            return;
        }
        // Persistence off and H5 open are fixed for this entry point, and the dismiss listener
        // ignores the result.
        new ReadersRecorder
                .Builder((Activity) context)
                .setContent(content)
                .setTitle(title)
                .setCreator(creator)
                .setCornerRadius(cornerRadius)
                .setFullscreen(fullscreen == 1)
                .setPersistence(false)
                .setH5Open(true)
                .setEnglish(language == 2)
                .setOnDismissListener(new ReadersRecorder.OnDismissListener() {
                    @Override
                    public void onDismiss(ResultEntity resultEntity) {

                    }
                })
                .create()
                .show();
    }

    public static void uploadFile(final Context context, String fileUrl) {
        final File file = new File(fileUrl);
        // Uploaded by absolute path with type 2 under the READERS cloud directory.
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(file.getAbsolutePath());
        cloudUploadEntity.setType(2);
        cloudUploadEntity.setCloudPath(CloudDir.READERS);
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(context);
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult tag, int progress) {
            }

            @Override
            public void onSuccess(XesCloudResult tag) {
                // Results reach the page only when context is a BrowserActivity; a success with no
                // HTTP path reports nothing, neither URL nor error.
                if (tag != null) {
                    if (!TextUtils.isEmpty(tag.getHttpPath())) {
                        if (context instanceof BrowserActivity) {
                            BrowserActivity browserActivity = (BrowserActivity) context;
                            browserActivity.getReaderHttpPath(tag.getHttpPath());
                        }
                    }
                }
            }

            @Override
            public void onError(XesCloudResult tag) {
                // Errors pass their code and message on; a null result is dropped.
                if (tag != null) {
                    if (context instanceof BrowserActivity) {
                        BrowserActivity browserActivity = (BrowserActivity) context;
                        browserActivity.getReaderError(tag.getErrorCode(), tag.getErrorMsg());
                    }
                }
            }
        });
    }
}
