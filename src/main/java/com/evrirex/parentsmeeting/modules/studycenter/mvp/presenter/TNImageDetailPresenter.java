/*
 * Downloads a note image with ApiHelper to the path the caller chooses and reports the outcome to
 * the view. Both outcomes are posted through XesMainHandlerUtils before they touch the view. The
 * attach check runs inside the posted Runnable, so it tests the view at the moment the Runnable
 * runs, not when the download ended.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.TNImageDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote.ApiHelper;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;

/**
 * 笔记大图：把图片下载到给定路径，结果在主线程交给页面
 */
public class TNImageDetailPresenter extends BasePresenter<TNImageDetailContract.ViewCallback> {

    public void downloadImage(String url, final String savePath) {
        // A new ApiHelper is built on the module context for every download.
        new ApiHelper(ContextUtil.getContext()).download(url, savePath, new DownloadCallBack() {
            @Override
            public void onDownloadSuccess() {
                XesMainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            // Success reports the savePath the caller passed in; the callback
                            // itself supplies no path.
                            mView.onDownloadImageSuccess(savePath);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                XesMainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            mView.onDownloadImageFailure();
                        }
                    }
                });
            }
        });
    }
}
