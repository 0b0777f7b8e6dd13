/*
 * Resolves the metadata URL for a video section, stores it on the shared DataRepo as
 * getMetadataUrl, and then passes control on with next(callback). It first tries a cached copy of
 * the enter response read from the section's enter file path. Only when that file is empty, fails
 * to parse or lacks configs.urls does it call postEnter. The request is made synchronous: start
 * blocks on a CountDownLatch until an HTTP callback fires, and the result comes back through an
 * AtomicBoolean and the mThrowable field. A failure reaches the callback as an ERROR message at
 * mMaxProgress, and next is not called.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.base.XrsCrashReport;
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
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import static com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg.DownloadState.ERROR;
import static com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg.DownloadState.RUNNING;

public class PostEnterHandler extends AbsHandler {

    /**
     * Error reported when the request does not succeed. It starts as UNKNOWN_EXCEPTION, so a
     * response with no configs.urls still reports something, and the failure callbacks replace it
     * with the actual cause.
     */
    private Throwable mThrowable;
    public PostEnterHandler(VideoSection section, DataRepo repo, int max, int min, IHandler nextHandler) {
        super(section, repo, max, min, nextHandler);
        mThrowable = UnknownException.UNKNOWN_EXCEPTION;
    }

    @Override
    public boolean start(final HandlerCallback callback) {
        final DownLoadHttpManager httpManager = mDataRepo.mHttpManager;

        // Without an HTTP manager neither path can finish, so this is the only case where start
        // returns false.
        if (httpManager == null) {
            callback.callback(this, new YwDownloadMsg(mMaxProgress, ERROR, new UnknownException("httpManager is null!")));
            return false;
        }


        /**读缓存*/
        String fileStr = XesFileUtils.readFile2String(CourseResourceUtil.getEnterFilePath(mSection.getvSectionID()),"utf-8");
        // An empty or missing cache file skips straight to the network request.
        if(!TextUtils.isEmpty(fileStr)){
            //成功获取文件
            DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"读取[enter接口]缓存文件成功");
            try {
                JSONObject json = new JSONObject(fileStr);
                // A cache without configs.urls is not a hit, and control falls through to the
                // request below. If configs is not a JSON object, getJSONObject throws, and the
                // catch also falls through.
                if(json.has("configs")) {
                    JSONObject urlsJ = json.getJSONObject("configs").optJSONObject("urls");
                    if (urlsJ != null){
                        // optString gives an empty string when the key is absent, so a cached urls
                        // object without getMetadataUrl still counts as a hit.
                        mDataRepo.getMetadataUrl = urlsJ.optString("getMetadataUrl");
                        // A cache hit continues without the RUNNING progress message that the
                        // network path sends.
                        next(callback);
                        return true;
                    }
                }
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }


        // success and the latch carry the outcome from the HTTP callback, which may run on another
        // thread, back to this blocking method; each of the three callbacks counts the latch down.
        final AtomicBoolean success = new AtomicBoolean(false);
        final CountDownLatch downLatch = new CountDownLatch(1);
        DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"开始请求enter接口");
        // The section ID must parse as an integer; a NumberFormatException here is not caught in
        // this method.
        httpManager.postEnter(Integer.parseInt(mSection.getvSectionID()),3,mSection.getStuCouId(),BigLiveConfig.getPlanVersion(), new HttpCallBack(){
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    JSONObject json = (JSONObject) responseEntity.getJsonObject();
                    // The raw response is saved before it is checked. If it lacks configs.urls,
                    // the next start reads it back, finds no hit and falls through to the request
                    // again.
                    XesFileUtils.writeFileFromString(CourseResourceUtil.getEnterFilePath(mSection.getvSectionID()),json.toString(),false);
                    if(json.has("configs")){
                        JSONObject configs = json.getJSONObject("configs");
                        JSONObject urlsJ = configs.optJSONObject("urls");
                        if (urlsJ != null){
                            mDataRepo.getMetadataUrl = urlsJ.optString("getMetadataUrl");
                            success.compareAndSet(false, true);
                        }else{
                            success.compareAndSet(false, false);
                        }
                    }
                    DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"enter接口请求成功");
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                    mThrowable = e;
                    success.compareAndSet(false, false);
                }
                downLatch.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"enter接口请求失败："+Log.getStackTraceString(error));
                mThrowable = error;
                success.compareAndSet(false, false);
                downLatch.countDown();
            }

            @Override
            public void onPmError(ResponseEntity errorResponseEntity) {
                super.onPmError(errorResponseEntity);
                DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,
                        "enter接口请求失败："+"code = "+errorResponseEntity.getBusinessCode()+" msg = "+errorResponseEntity.getErrorMsg());
                mThrowable = new ServerException(errorResponseEntity.getBusinessCode(), errorResponseEntity.getErrorMsg());
                success.compareAndSet(false, false);
                downLatch.countDown();
            }
        });

        try {
            // Blocks this thread until one of the callbacks counts down.
            downLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag for callers, reports ERROR and returns without calling
            // next.
            Thread.currentThread().interrupt();
            callback.callback(this,new YwDownloadMsg(mMaxProgress,ERROR,e));
            return true;
        }
        // On success, progress is reported at mMaxProgress when shouldCallbackRunning allows, and
        // then the chain continues. Otherwise the recorded mThrowable goes to the callback.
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
