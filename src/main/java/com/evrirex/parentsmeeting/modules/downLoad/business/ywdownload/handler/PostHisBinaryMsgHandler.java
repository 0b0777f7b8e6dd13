/*
 * Finds the download URL of the section's historical binary messages, stores it as
 * historyBinaryMessageResourceUrl on the shared DataRepo, and then passes control on with
 * next(callback). A cached response under the section's HisBinaryMsg file path is used first.
 * Otherwise postHisBinaryMsg is called with the user's psAppId and the section ID. As in the enter
 * step, start blocks on a CountDownLatch until an HTTP callback fires, reads the result from an
 * AtomicBoolean, and reports a failure to the callback as ERROR with mThrowable.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DataRepo;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.HandlerCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception.ServerException;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception.UnknownException;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import static com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg.DownloadState.ERROR;
import static com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg.DownloadState.RUNNING;

public class PostHisBinaryMsgHandler extends AbsHandler {

    /**
     * Default error for a failed request; the error and failure callbacks replace it with the
     * actual cause.
     */
    private Throwable mThrowable;

    public PostHisBinaryMsgHandler(VideoSection section, DataRepo repo, int max, int min, IHandler nextHandler) {
        super(section, repo, max, min, nextHandler);
        mThrowable = UnknownException.UNKNOWN_EXCEPTION;
    }

    @Override
    public boolean start(final HandlerCallback callback) {
        // Returns false only when the repository or its HTTP manager is missing, after reporting
        // ERROR.
        if(mDataRepo == null || mDataRepo.mHttpManager == null){
            callback.callback(this, new YwDownloadMsg(mMaxProgress, ERROR, UnknownException.UNKNOWN_EXCEPTION));
            return false;
        }
        /**读缓存*/
        String fileStr = XesFileUtils.readFile2String(CourseResourceUtil.getHisBinaryMsgFilePath(mSection.getvSectionID()),"utf-8");
        if(!TextUtils.isEmpty(fileStr)){
            //成功获取文件
            DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"读取[涂鸦文件下载地址接口]缓存文件成功");
            try {
                JSONObject json = new JSONObject(fileStr);
                // Any parseable cached JSON counts as a hit, because optString yields an empty
                // string when url is absent and that empty string is stored. Only a parse failure
                // falls through to the network request.
                mDataRepo.historyBinaryMessageResourceUrl = json.optString("url");
                next(callback);
                return true;
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }


        String vSectionID = mSection.getvSectionID();
        // psAppId comes from the signed-in user's info held by UserBll.
        String psAppId = UserBll.getInstance().getMyUserInfoEntity().getPsAppId();
        final AtomicBoolean success = new AtomicBoolean(false);
        final CountDownLatch downLatch = new CountDownLatch(1);
        DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"开始请求获取涂鸦文件下载地址接口");
        mDataRepo.mHttpManager.postHisBinaryMsg(psAppId, vSectionID, 3, new HttpCallBack(){
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject json = (JSONObject) responseEntity.getJsonObject();
                // The raw response is cached before the try, so it is saved whatever it contains.
                XesFileUtils.writeFileFromString(CourseResourceUtil.getHisBinaryMsgFilePath(mSection.getvSectionID()),json.toString(),false);
                try{
                    // optString does not throw on a missing key, so any response that reaches this
                    // line marks success, with an empty URL if url is absent.
                    mDataRepo.historyBinaryMessageResourceUrl = json.optString("url");
                    success.compareAndSet(false, true);
                    DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,
                            "请求获取涂鸦文件下载地址接口成功 ： "+responseEntity.getJsonObject());
                }catch (Exception e){
                    mThrowable = e;
                    success.compareAndSet(false, false);
                }
                downLatch.countDown();
            }

            @Override
            public void onPmError(ResponseEntity errorResponseEntity) {
                super.onPmError(errorResponseEntity);
                DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,
                        "请求获取涂鸦文件下载地址接口失败"+" code =  "+errorResponseEntity.getBusinessCode()+" , msg = "+errorResponseEntity.getErrorMsg());
                mThrowable = new ServerException(errorResponseEntity.getBusinessCode(),
                        errorResponseEntity.getErrorMsg());
                success.compareAndSet(false, false);
                downLatch.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"请求获取涂鸦文件下载地址接口失败 : "+Log.getStackTraceString(error));
                mThrowable = error;
                success.compareAndSet(false, false);
                downLatch.countDown();
            }
        });
        try {
            // Blocks this thread until one of the callbacks counts down the latch.
            downLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Keeps the interrupt flag set, reports ERROR and returns without calling next.
            Thread.currentThread().interrupt();
            callback.callback(this,new YwDownloadMsg(mMaxProgress,ERROR,e));
            return true;
        }
        // A network success reports progress at mMaxProgress, when shouldCallbackRunning allows,
        // before continuing; a cache hit above skips that message.
        if(success.get()){
            if (shouldCallbackRunning(mMaxProgress)) {
                callback.callback(this, new YwDownloadMsg(mMaxProgress, mMaxProgress, 100L, RUNNING));
            }
            next(callback);
        }else{
            callback.callback(this,new YwDownloadMsg(mMaxProgress,ERROR,mThrowable));
        }
        return true;

    }
}
