/*
 * Finds the download link for the plan and stores it in the request's url before passing on to
 * next. A link cached in a local JSON file is used first. Otherwise start posts to the server
 * through the request's GraffitiDownloadManager, saves the JSON response to that file, and blocks
 * on a latch until the HTTP callback fires. When the server call does not succeed, errorUrl is
 * used instead.
 */
package com.evrirex.common.graffitdownload.handler;

import android.text.TextUtils;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.bean.GraffitiResultBean;
import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.core.GraffitiDownloadManager;
import com.evrirex.common.graffitdownload.core.GraffitiLog;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PostHisBinaryMsgHandler extends AbsHandler {

    public PostHisBinaryMsgHandler(GraffitiRequestBean graffitiRequestBean, IHandler next) {
        super(graffitiRequestBean, next);
    }

    @Override
    public boolean start(final CallBack cb) {

        String hisBinaryMsgFilePath = CourseResourceUtil.getHisBinaryMsgFilePath(mGraffitiRequestBean.planId);
        String oldJson = XesFileUtils.readFile2String(hisBinaryMsgFilePath, "utf-8");
        // A readable cache file ends this step at once, even when its url field is missing and
        // optString gives an empty string. A parse error is reported and the server is asked
        // instead.
        if (!TextUtils.isEmpty(oldJson)) {
            try {
                JSONObject jsonObject = new JSONObject(oldJson);
                mGraffitiRequestBean.url = jsonObject.optString("url");
                GraffitiLog.d("本地文件下载链接存在");
                next(cb);
                return true;

            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }

        // The plan id is sent as the liveId.
        final String liveId = mGraffitiRequestBean.planId;
        int businessId = GraffitiDownloadManager.BIGLIVE_BIZID_LIVE;
        String psAppId = UserBll.getInstance().getMyUserInfoEntity().getPsAppId();
        // Becomes true only once onPmSuccess has read the response; false makes start fall back to
        // errorUrl.
        final AtomicBoolean b = new AtomicBoolean(false);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        mGraffitiRequestBean.mHttpManager.postHisBinaryMsg(psAppId, liveId, businessId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                // The response is saved before url is read, so a later start finds it in the cache
                // file and skips the request.
                XesFileUtils.writeFileFromString(CourseResourceUtil.getHisBinaryMsgFilePath(liveId), object.toString(), false);

                try {
                    // A response without url gives an empty string, which still counts as success;
                    // the download and unpack steps then skip their work.
                    mGraffitiRequestBean.url = object.optString("url");
                    GraffitiLog.d("请求下载链接 onPmSuccess  url = " + mGraffitiRequestBean.url);
                    b.compareAndSet(false, true);
                } catch (Exception e) {
                    b.compareAndSet(false, false);
                } finally {
                    // Released in finally so that start wakes even if reading the url throws.
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Leaves b false, so start falls back to errorUrl.
                b.compareAndSet(false, false);
                countDownLatch.countDown();

                GraffitiLog.d("请求下载链接 onPmError  url = " + mGraffitiRequestBean.url);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                b.compareAndSet(false, false);
                countDownLatch.countDown();
                GraffitiLog.d("请求下载链接 onPmError error = " + error.getMessage() + " + url = " + mGraffitiRequestBean.url);
            }
        });

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            // The chain stops after the interrupt is reported.
            cb.callback(this, new GraffitiResultBean(GraffitiResultBean.DownloadState.ERROR, e));
            return true;
        }
        // On failure, the fixed errorUrl built from planId is used instead.
        if (!b.get()) {
            mGraffitiRequestBean.url = mGraffitiRequestBean.errorUrl;
        }

        next(cb);
        return true;
    }
}
