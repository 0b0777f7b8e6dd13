/*
 * Loads the section's playback event points and keeps only events whose category is in a fixed
 * whitelist. It publishes them as mVideoQuestions on the shared DataRepo and as JSON in
 * ShareDataManager, then passes control on with next(callback). It needs getMetadataUrl already
 * set on the DataRepo, which PostEnterHandler fills in. A cached response under the section's
 * metadata file path is tried first; if that is empty or fails to parse, postMeteData is called
 * with the URL and the same parsing runs on the response. The request is made synchronous with a
 * CountDownLatch and an AtomicBoolean, and failures reach the callback as ERROR with mThrowable.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DataRepo;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.HandlerCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception.ServerException;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception.UnknownException;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalQuestionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg.DownloadState.ERROR;
import static com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg.DownloadState.RUNNING;

public class PostMetaDataHandler extends AbsHandler {

    /**
     * Event categories kept by both parsing paths. Events of any other category are dropped, and
     * so are events with no category, since optInt then yields 0.
     */
    private List<Integer> whiteList;
    /**
     * Default error for an unsuccessful request; it is replaced by the caught exception or the
     * HTTP error when one is recorded.
     */
    private Throwable mThrowable;

    public PostMetaDataHandler(VideoSection section, DataRepo repo, int max, int min, IHandler nextHandler) {
        super(section, repo, max, min, nextHandler);
        whiteList = new ArrayList<>();
        whiteList.add(50);
        whiteList.add(142);
        whiteList.add(143);
        whiteList.add(144);

        mThrowable = UnknownException.UNKNOWN_EXCEPTION;
    }

    @Override
    public boolean start(final HandlerCallback callback) {
        // A null getMetadataUrl fails here before the cache is read, even though the cache path
        // does not use the URL; an empty string passes this check.
        if(mDataRepo == null || mDataRepo.mHttpManager == null || mDataRepo.getMetadataUrl == null){
            callback.callback(this, new YwDownloadMsg(mMaxProgress, ERROR, UnknownException.UNKNOWN_EXCEPTION));
            return false;
        }
        /**读缓存*/
        String fileStr = XesFileUtils.readFile2String(CourseResourceUtil.getMetaDataFilePath(mSection.getvSectionID()),"utf-8");
        // An empty or missing cache file goes straight to the network request.
        if(!TextUtils.isEmpty(fileStr)) {
            //成功获取文件
            DownloadLogReporter.reportLog(getClass().getSimpleName(), mSection.vSectionID, "读取[回放打点接口]缓存文件成功");
            try {
                JSONObject json = new JSONObject(fileStr);
                List<VideoQuestionEntity> videoQuestionEntities = new ArrayList<VideoQuestionEntity>();
                // A response with no event array yields an empty list, which is still stored and
                // still counts as a hit.
                JSONArray eventJA = json.optJSONArray("event");
                if (eventJA != null) {
                    for (int i = 0; i < eventJA.length(); i++) {
                        // getJSONObject throws for an element that is not a JSON object. That
                        // aborts the whole parse into the catch, which falls through to the
                        // network request.
                        if(eventJA.getJSONObject(i) == null){
                            continue;
                        }
                        JSONObject entityJ = eventJA.getJSONObject(i);
                        VideoQuestionEntity videoQuestionEntity = new VideoQuestionEntity();

                        // Example: {category:50, beginTime:10, endTime:20} gives an entity with
                        // category 50, insert time 10 and end time 20. {category:7, beginTime:30}
                        // is skipped, and {category:142, beginTime:40} gets end time 0.
                        int vCategory = entityJ.optInt("category");
                        if (!whiteList.contains(vCategory)) {
                            continue;
                        }
                        videoQuestionEntity.setvCategory(vCategory);
                        videoQuestionEntity.setvQuestionInsretTime(entityJ.optInt("beginTime"));
                        videoQuestionEntity.setvEndTime(entityJ.optInt("endTime", 0));
                        // The whole event object is kept as a string alongside the extracted
                        // fields.
                        videoQuestionEntity.setOrgDataStr(entityJ.toString());
                        videoQuestionEntities.add(videoQuestionEntity);
                    }
                }

                // The list replaces any earlier mVideoQuestions on the repository.
                mDataRepo.mVideoQuestions = videoQuestionEntities;
                LocalQuestionEntity info = new LocalQuestionEntity();
                info.setQuestionKey(mSection.getvSectionID());
                info.setVideoQuestionEntityLst(videoQuestionEntities);

                // The key is the fixed prefix plus the section ID, so section 123 gives
                // ynet_download_metedata_123. Each section keeps one entry, and a later save
                // overwrites it.
                String key = "ynet_download_metedata_" + info.getQuestionKey();
                String value = JSON.toJSONString(info);
                // The entry is rewritten on every cache hit as well as after a network load.
                ShareDataManager.getInstance().put(key, value, 1, true);

                DownloadLogReporter.reportLog(getClass().getSimpleName(), mSection.vSectionID, "从缓存保存打点信息到SP，key = " + key + " , value = " + value);

                // A cache hit continues without the RUNNING progress message sent on the network
                // path.
                next(callback);

                return true;

            } catch (Exception e) {
                // A bad cache is reported and then ignored, and execution continues to the network
                // request below.
                XrsCrashReport.postCatchedException(e);
                DownloadLogReporter.reportLog(getClass().getSimpleName(), mSection.vSectionID, "从缓存保存打点信息到SP异常，e = " + Log.getStackTraceString(e));
            }
        }

        // success and the latch pass the outcome from the HTTP callback, possibly on another
        // thread, back to this blocking method.
        final AtomicBoolean success = new AtomicBoolean(false);
        final CountDownLatch downLatch = new CountDownLatch(1);
        DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"开始请求回放打点接口 ："+mDataRepo.getMetadataUrl);
        // The section ID must parse as an integer; a NumberFormatException here is not caught in
        // this method.
        mDataRepo.mHttpManager.postMeteData(mDataRepo.getMetadataUrl, Integer.parseInt(mSection.getvSectionID()), 3, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try{
                    List<VideoQuestionEntity> videoQuestionEntities = new ArrayList<VideoQuestionEntity>();
                    JSONObject json = (JSONObject) responseEntity.getJsonObject();
                    // The raw response is written to the cache file before parsing, so a later
                    // start reads it back first.
                    XesFileUtils.writeFileFromString(CourseResourceUtil.getMetaDataFilePath(mSection.getvSectionID()),json.toString(),false);
                    JSONArray eventJA = json.optJSONArray("event");
                    if (eventJA != null) {
                        for (int i = 0; i < eventJA.length(); i++) {
                            if(eventJA.getJSONObject(i) == null){
                                continue;
                            }
                            JSONObject entityJ = eventJA.getJSONObject(i);
                            VideoQuestionEntity videoQuestionEntity = new VideoQuestionEntity();

                            int vCategory = entityJ.optInt("category");
                            if (!whiteList.contains(vCategory)) {
                                continue;
                            }
                            videoQuestionEntity.setvCategory(vCategory);
                            videoQuestionEntity.setvQuestionInsretTime(entityJ.optInt("beginTime"));
                            videoQuestionEntity.setvEndTime(entityJ.optInt("endTime", 0));
                            videoQuestionEntity.setOrgDataStr(entityJ.toString());
                            videoQuestionEntities.add(videoQuestionEntity);
                        }
                    }

                    mDataRepo.mVideoQuestions = videoQuestionEntities;
                    LocalQuestionEntity info = new LocalQuestionEntity();
                    info.setQuestionKey(mSection.getvSectionID());
                    info.setVideoQuestionEntityLst(videoQuestionEntities);

                    String key = "ynet_download_metedata_" + info.getQuestionKey();
                    String value = JSON.toJSONString(info);
                    ShareDataManager.getInstance().put(key, value, 1, true);

                    // Success is marked only after the SP write. Any exception while parsing or
                    // saving leaves it false and records that exception in mThrowable, even though
                    // mVideoQuestions may already have been replaced.
                    success.compareAndSet(false,true);
                    DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"请求回放打点接口成功, 保存SP " + " key = " + key+" , value = "+value);
                }catch (Exception e){
                    e.printStackTrace();
                    DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"从网络保存打点信息到SP异常，e = "+Log.getStackTraceString(e));
                    mThrowable = e;
                    success.compareAndSet(false,false);
                }
                downLatch.countDown();
            }

            @Override
            public void onPmError(ResponseEntity errorResponseEntity) {
                super.onPmError(errorResponseEntity);
                DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"请求回放打点接口失败 code = "+errorResponseEntity.getBusinessCode()+" , msg = "+errorResponseEntity.getErrorMsg());
                mThrowable = new ServerException(errorResponseEntity.getBusinessCode(), errorResponseEntity.getErrorMsg());
                success.compareAndSet(false,false);
                downLatch.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                DownloadLogReporter.reportLog(getClass().getSimpleName(),mSection.vSectionID,"请求回放打点接口失败 : "+Log.getStackTraceString(error));
                mThrowable = error;
                success.compareAndSet(false,false);
                downLatch.countDown();
            }
        });

        try {
            // Blocks until one of the callbacks counts down.
            downLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag, reports ERROR and returns without calling next.
            Thread.currentThread().interrupt();
            callback.callback(this,new YwDownloadMsg(mMaxProgress,ERROR,e));
            return true;
        }
        // A network success reports progress at mMaxProgress, when shouldCallbackRunning allows,
        // and then continues the chain. Otherwise mThrowable is sent as ERROR.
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
