/*
 * downloadPdf checks the paper cache first and answers at once on a hit. Otherwise it saves the
 * activity, starts the download into the cache path and shows a loading dialog. The callbacks hide
 * the dialog and notify the listener only while the saved activity is set. finish clears it, so a
 * result that arrives after the page closes is dropped.
 */
package com.ixveza.zaixian.model.com.ui.webview;

import com.ixveza.zaixian.sdk.common.util.toast.MessageToastKt;
import com.ixveza.zaixian.sdk.http.OkGo;
import com.ixveza.zaixian.sdk.http.callback.FileCallback;
import com.ixveza.zaixian.sdk.http.model.Response;
import com.ixveza.zaixian.work.base.component.BaseActivity;

import java.io.File;

/**
 * 下载网页里的试卷 pdf，已下载过的直接给出；页面关闭后不再回调
 */
public class WebViewDownPdf {

    public interface DownloadPdfListener {
        void downloadComplete(String pdfPath);

        void downloadFail();
    }

    /**
     * Set only when a download is started here and cleared by finish; a cache hit does not set it.
     */
    private BaseActivity<?> activity;

    public void downloadPdf(BaseActivity<?> activity, String url, String id, final DownloadPdfListener listener) {
        final File paper = WebViewPdfUtil.paperFile(id);
        // A cached file skips both the network and the dialog.
        if (paper.exists()) {
            listener.downloadComplete(paper.getAbsolutePath());
            return;
        }
        this.activity = activity;
        OkGo.<File>get(url).execute(new FileCallback(paper.getParent(), paper.getName()) {
            @Override
            public void onSuccess(Response<File> response) {
                // Null after finish; the downloaded file still stays on disk and serves the next
                // request as a cache hit.
                if (WebViewDownPdf.this.activity == null) {
                    return;
                }
                WebViewDownPdf.this.activity.hideLoadingDialog();
                listener.downloadComplete(response.body().getAbsolutePath());
            }

            @Override
            public void onError(Response<File> response) {
                // The partial file is removed so that a later exists check does not take it for a
                // finished download.
                paper.delete();
                if (WebViewDownPdf.this.activity == null) {
                    return;
                }
                WebViewDownPdf.this.activity.hideLoadingDialog();
                MessageToastKt.showToast("pdf下载失败");
                listener.downloadFail();
            }
        });
        // The answer comes on the main thread after this, so the dialog shows first.
        activity.showLoadingDialog("正在下载pdf,请稍后");
    }

    /**
     * Meant for when the page closes: it hides any dialog and stops later callbacks from reaching
     * the listener.
     */
    public void finish() {
        if (activity != null) {
            activity.hideLoadingDialog();
            activity = null;
        }
    }
}
