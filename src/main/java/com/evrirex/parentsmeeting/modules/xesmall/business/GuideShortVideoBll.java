/*
 * Backs the guide short-video screens. It fetches page info, checks gift-class qualification,
 * lists class sections, books a gift class, fetches gift-class parameters and reserves a live
 * video, each as a POST through one shared BaseHttpBusiness that reports back via an
 * AbstractBusinessDataCallBack. getClassSection chains the qualification check before its own
 * request, and the methods that use a DataLoadEntity post beginLoading before sending and
 * webDataSuccess in each outcome. It also prefetches video bytes into a 50 MB LRU disk cache and
 * extracts thumbnails on a background executor, keeping DataSpec objects and bitmaps in maps keyed
 * by the MD5 of the URL. A single instance, built on the context from ContextManager, is shared
 * through getInstance.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.expapi.ExpapiSelectTimeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.expapi.GuideShortVideoInfo;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.xutils.common.util.MD5;

public class GuideShortVideoBll extends BaseBll {
    /**
     * Lazily created singleton; every caller of getInstance shares its maps, cache, handler and
     * executor.
     */
    private static GuideShortVideoBll instance;
    /**
     * Core size 0 with an unbounded queue: tasks are queued rather than spawning a second thread,
     * one worker is started whenever none is alive, and it exits after 10 idle seconds.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(0, 2,
            10, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>());
    /**
     * Sends every POST in this class; built once from the constructor's context.
     */
    private BaseHttpBusiness mHttpBusiness;
    private Handler mHandler;
    /**
     * The one delayed task currently scheduled by addTask, kept so the next addTask call can
     * cancel it.
     */
    private Runnable mRunnable;
    private Cache videoCache;
    /**
     * Thumbnails keyed by MD5 of the video URL, written from executor threads and read by callers,
     * hence the synchronized wrapper made on first use.
     */
    private Map<String, Bitmap> dataPic;
    /**
     * DataSpec per MD5 of the URL, so repeated requests for one video reuse the same spec object.
     */
    private HashMap<String, DataSpec> dataMap;

    /**
     * Double-checked creation under the class lock, so concurrent first calls build at most one
     * instance in the common case.
     */
    public static GuideShortVideoBll getInstance() {
        if (instance == null) {
            synchronized (GuideShortVideoBll.class) {
                if (instance == null) {
                    instance = new GuideShortVideoBll(ContextManager.getContext());
                }
            }
        }
        return instance;
    }

    private GuideShortVideoBll(Context mContext) {
        super(mContext);
        mHttpBusiness = new BaseHttpBusiness(mContext);
    }

    /**
     * Bound to the main looper, so runnables passed to addTask run on the UI thread whatever
     * thread schedules them.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Keeps at most one pending task. For example, addTask(a, 1000) followed 200 ms later by
     * addTask(b, 500) cancels a, and only b runs, 500 ms after the second call. Passing null just
     * cancels the pending task.
     */
    public void addTask(Runnable mRunnable, long time) {
        if (this.mRunnable != null) {
            getHandler().removeCallbacks(this.mRunnable);
        }
        this.mRunnable = mRunnable;
        if (this.mRunnable != null) {
            getHandler().postDelayed(mRunnable, time);
        }
    }

    /**
     * Returns null for a null or empty URL; otherwise the same DataSpec instance for the same URL
     * on every call.
     */
    public DataSpec getDataSpec(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String key = MD5.md5(url);
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        // Creates the spec only on the first request for this key.
        if (dataMap.get(key) == null) {
            DataSpec dataSpec = new DataSpec(Uri.parse(url));
            dataMap.put(key, dataSpec);
        }
        return dataMap.get(key);
    }

    /**
     * Returns the thumbnail stored by cacheVideoPic. It returns null if extraction has not
     * finished, was never requested, or produced no frame.
     */
    public Bitmap getVideoPic(String url) {
        String key = MD5.md5(url);
        // Created here as well as in cacheVideoPic, so either method may be called first.
        if (dataPic == null) {
            dataPic = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        }
        return dataPic.get(key);
    }

    /**
     * The cache sits in a folder under the app's external cache dir. It falls back to a folder on
     * shared external storage when getExternalCacheDir returns null. SimpleCache evicts least
     * recently used data once the total passes 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    public Cache getVideoCache() {
        if (videoCache == null) {
            File cacheDir = ContextManager.getContext().getExternalCacheDir();
            if (cacheDir != null) {
                cacheDir = new File(cacheDir, "guide_short_video");
            } else {
                cacheDir = new File(Environment.getExternalStorageDirectory() + "/" + "parentsmeeting/guide_short_video");
            }
            // 50M
            videoCache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024));
        }
        return videoCache;
    }

    /**
     * 拉取小专页面信息
     */
    public void getVideoInfo(String diversionId, DataLoadEntity mLoadEntity,
                             final AbstractBusinessDataCallBack callBack) {
        // Fetches page data for a diversion id. The JSON object is turned into text and parsed
        // into GuideShortVideoInfo, which becomes the single success argument.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("diversionId", diversionId);
        mHttpBusiness.sendPost(XesMallConfig.URL_GET_GUIDE_SHORT_VIDEO_INFO,
                httpRequestParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        String json = responseEntity.getJsonObject() + "";
                        GuideShortVideoInfo data = JsonUtil.jsonToObject(json, GuideShortVideoInfo.class);
                        callBack.onDataSucess(data);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // Both failure paths report status 0, even when the response carries a
                        // status.
                        callBack.onDataFail(0, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        callBack.onDataFail(0, responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * 获取资格课排课
     */
    public void getOrderQualification(final DataLoadEntity loadEntity, final
    AbstractBusinessDataCallBack callBack) {
        // Checks the current user's qualification by phone and student id. On success the callback
        // gets no data. A null loadEntity, as getClassSection passes, suppresses all loading
        // events and toasts, so the caller handles them.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("phone", UserBll.getInstance().
                getMyUserInfoEntity().getMobile());
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().
                getMyUserInfoEntity().getStuId());
        if (loadEntity != null) {
            postDataLoadEvent(loadEntity.beginLoading());
        }
        mHttpBusiness.sendPost(XesMallConfig.URL_GET_GIFT_CLASS_QUALIFICATION,
                httpRequestParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (loadEntity != null) {
                            postDataLoadEvent(loadEntity.webDataSuccess());
                        }
                        callBack.onDataSucess();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (loadEntity != null) {
                            // webDataSuccess is posted on failure too, pairing with the
                            // beginLoading posted before the request.
                            postDataLoadEvent(loadEntity.webDataSuccess());
                            XesToastUtils.showToast(msg);
                        }
                        callBack.onDataFail(0, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (loadEntity != null) {
                            postDataLoadEvent(loadEntity.webDataSuccess());
                            XesToastUtils.showToast(responseEntity.getErrorMsg());
                        }
                        // Unlike a transport failure, a server error passes the response status
                        // through to the caller.
                        callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * loadEntity must be non-null because it is used at once. One beginLoading covers both
     * requests. The section request for diversion vId is sent only after the qualification call
     * succeeds, and exactly one webDataSuccess follows, whichever path ends the chain.
     */
    public void getClassSection(final String vId, final DataLoadEntity loadEntity,
                                final AbstractBusinessDataCallBack callBack) {
        postDataLoadEvent(loadEntity.beginLoading());
        getOrderQualification(null, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                httpRequestParams.addBodyParam("diversionId", vId);
                mHttpBusiness.sendPost(XesMallConfig.URL_GET_GIFT_CLASS_SECTION,
                        httpRequestParams, new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                // The body may be a bare JSON array or an object wrapping the
                                // array under "list". For example, [{...}] parses directly and
                                // {"list":[...]} parses the list field, while any other shape, or
                                // an object without "list", leaves list null and is reported as a
                                // data error with status 0.
                                ArrayList<ExpapiSelectTimeEntity> list = null;
                                Object jsonObject = responseEntity.getJsonObject();
                                if (jsonObject instanceof JSONArray) {
                                    String json = responseEntity.getJsonObject().toString();
                                    list = JsonUtil.fromJsonList(json, ExpapiSelectTimeEntity.class);
                                } else if (jsonObject instanceof JSONObject) {
                                    JSONObject values = (JSONObject) jsonObject;
                                    if (values.has("list")) {
                                        String value = values.optString("list");
                                        list = JsonUtil.fromJsonList(value, ExpapiSelectTimeEntity.class);
                                    }
                                }

                                if (list != null) {
                                    postDataLoadEvent(loadEntity.webDataSuccess());
                                    callBack.onDataSucess(list);
                                } else {
                                    postDataLoadEvent(loadEntity.webDataSuccess());
                                    XesToastUtils.showToast("数据异常");
                                    callBack.onDataFail(0, "数据异常");
                                }
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                super.onPmFailure(error, msg);
                                postDataLoadEvent(loadEntity.webDataSuccess());
                                XesToastUtils.showToast(msg);
                                callBack.onDataFail(0, msg);
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                super.onPmError(responseEntity);
                                postDataLoadEvent(loadEntity.webDataSuccess());
                                XesToastUtils.showToast(responseEntity.getErrorMsg());
                                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                            }
                        });
            }

            // The qualification call ran without a load entity, so the loading event and the toast
            // for its failure are issued here, once.
            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                postDataLoadEvent(loadEntity.webDataSuccess());
                XesToastUtils.showToast(failMsg);
                callBack.onDataFail(errStatus, failMsg);
            }
        });
    }

    /**
     * 排课
     */
    public void orderGiftClass(final DataLoadEntity loadEntity, ExpapiSelectTimeEntity.TimeSlotBean item,
                               final AbstractBusinessDataCallBack callBack) {
        // Books the chosen time slot for the user's area code. loadEntity must be non-null.
        // timeSlot and courseConfigId are sent as strings built from the item's values.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("provinceId", UserBll.getInstance().
                getMyUserInfoEntity().getAreaCode());
        httpRequestParams.addBodyParam("timeSlot", item.getTime() +
                "");
        httpRequestParams.addBodyParam("courseConfigId", item.getCourseId() +
                "");
        // Sends only the text before the first space. For example, a day of "X Y" sends "X", and a
        // day with no space is sent whole. split drops trailing empty strings, so length is 0 only
        // when the day is all spaces, and then the raw day is sent.
        String[] split = item.getDay().split(" ");
        httpRequestParams.addBodyParam("date", split.length > 0 ? split[0] : item.getDay());
        postDataLoadEvent(loadEntity.beginLoading());
        mHttpBusiness.sendPost(XesMallConfig.URL_GET_GIFT_CLASS_ORDER,
                httpRequestParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        postDataLoadEvent(loadEntity.webDataSuccess());
                        // The body is treated as a JSON object; optString yields "" for a missing
                        // key. For example, id "12" with courseName "Math" gives
                        // "packageName=Math&courseId=12" as the single success argument.
                        String id = ((JSONObject) responseEntity.getJsonObject()).optString("id");
                        String courseName = ((JSONObject) responseEntity.getJsonObject()).optString("courseName");
                        String params = "packageName=" + courseName + "&courseId=" + id;
                        callBack.onDataSucess(params);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        postDataLoadEvent(loadEntity.webDataSuccess());
                        XesToastUtils.showToast(msg);
                        callBack.onDataFail(0, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        postDataLoadEvent(loadEntity.webDataSuccess());
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * 获取赠课参数
     */
    public void getGiftClassParam(String gotoCourseId, final DataLoadEntity loadEntity,
                                  final AbstractBusinessDataCallBack callBack) {
        // Fetches parameters for the given course id and hands the raw response JSON to the
        // callback without parsing it.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("gotoCourseId", gotoCourseId);
        postDataLoadEvent(loadEntity.beginLoading());
        mHttpBusiness.sendPost(XesMallConfig.URL_GET_GIFT_CLASS_PARAM,
                httpRequestParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        postDataLoadEvent(loadEntity.webDataSuccess());
                        callBack.onDataSucess(responseEntity.getJsonObject());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        postDataLoadEvent(loadEntity.webDataSuccess());
                        XesToastUtils.showToast(msg);
                        callBack.onDataFail(0, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        postDataLoadEvent(loadEntity.webDataSuccess());
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * 视频预约接口
     */
    public void orderLiveVideo(String liveId, final DataLoadEntity loadEntity,
                               final AbstractBusinessDataCallBack callBack) {
        // Reserves a live session by liveId. On success the callback receives the int status and
        // the tip text; optInt gives 0 and optString gives "" when a key is absent. The failure
        // paths post the loading event and show a toast.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        postDataLoadEvent(loadEntity.beginLoading());
        mHttpBusiness.sendPost(XesMallConfig.URL_GET_GUIDE_SHORT_VIDEO_LIVE_REVERSE,
                httpRequestParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        int status = ((JSONObject) responseEntity.getJsonObject()).optInt("status");
                        String tip = ((JSONObject) responseEntity.getJsonObject()).optString("tip");
                        postDataLoadEvent(loadEntity.webDataSuccess());
                        callBack.onDataSucess(status, tip);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        postDataLoadEvent(loadEntity.webDataSuccess());
                        XesToastUtils.showToast(msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        postDataLoadEvent(loadEntity.webDataSuccess());
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * Downloads the video behind url into the shared disk cache on the executor. CacheUtil.cache
     * reads the whole DataSpec through the cache and skips ranges already stored. With no progress
     * counters and no cancel flag, it runs until the data is cached or an exception is thrown, and
     * any exception is only logged.
     */
    public void cacheVideo(final String url) {
        mExecutorService.submit(new Runnable() {

            @Override
            public void run() {
                // A new upstream DataSource per task, since each cache run reads through its own
                // source.
                DataSource dataSource = new DefaultDataSourceFactory(ContextManager.getContext(),
                        Util.getUserAgent(ContextManager.getContext(), "guideShortVideo")).createDataSource();
                try {
                    CacheUtil.cache(getDataSpec(url), getVideoCache(), dataSource, null, null);
                } catch (Exception e) {
                    LoggerFactory.getLogger("guideShortVideo").i("cache exception" + e);
                }
            }

        });
    }

    /**
     * Schedules thumbnail extraction for url, skipping empty URLs and URLs that already have a
     * non-null bitmap stored.
     */
    public void cacheVideoPic(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String key = MD5.md5(url);
        if (dataPic == null) {
            dataPic = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        }
        if (dataPic.get(key) == null) {
            mExecutorService.submit(new Runnable() {

                @Override
                public void run() {
                    // A null result is still stored; get then returns null, so a later
                    // cacheVideoPic call schedules extraction again.
                    dataPic.put(key, createVideoThumbnail(url, Images.Thumbnails.MINI_KIND));
                }
            });
        }
    }

    /**
     * Grabs the frame nearest the start of the video and shrinks it by kind. A null path, an
     * unreadable source or a missing frame returns null, because the NullPointerException and the
     * retriever errors are caught as RuntimeException. The retriever is released in every case.
     */
    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network schemes go through the overload that takes a header map, here empty;
            // anything else is treated as a local path.
            if (filePath.startsWith("http://")
                    || filePath.startsWith("https://")
                    || filePath.startsWith("widevine://")) {
                retriever.setDataSource(filePath, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            // Time 0 is in microseconds, and OPTION_CLOSEST_SYNC returns the sync frame nearest
            // the start.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }

        // MINI_KIND keeps the aspect ratio and caps the longer side at 512. For example, 1920x1080
        // gives scale 512/1920 ≈ 0.2667 and 512x288, while a 400x300 frame is left as is.
        // MICRO_KIND crops to 96x96 and recycles the source. Any other kind returns the full
        // frame.
        if (kind == Images.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (kind == Images.Thumbnails.MICRO_KIND) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

}
