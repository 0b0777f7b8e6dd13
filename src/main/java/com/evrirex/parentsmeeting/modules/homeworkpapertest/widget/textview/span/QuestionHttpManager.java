/*
 * Wraps HomeWorkApis.download in the CommonRequestCallBack lifecycle. onStarted runs before the
 * request, then onSuccess or onError, and onFinished runs last on both paths.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span;

import com.evrirex.common.http.CommonRequestCallBack;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;

import java.io.File;
import java.io.IOException;

/**
 * 题目音频下载：下载到本地路径，结果在主线程回调
 */
public class QuestionHttpManager {

    public void downloadFile(final String url, final String path, final CommonRequestCallBack<File> callBack) {
        callBack.onStarted();
        HomeWorkApis.getInstance(ContextManager.getApplication()).download(url, path, new DownloadCallBack() {
            @Override
            public void onDownloadSuccess() {
                // The File points at the requested path; this code does not check that the file
                // exists.
                callBack.onSuccess(new File(path));
                callBack.onFinished();
            }

            @Override
            public void onDownloadFailed() {
                // The IOException message names the url, so the caller can tell which download
                // failed.
                callBack.onError(new IOException("下载失败：" + url), false);
                callBack.onFinished();
            }
        });
    }
}
