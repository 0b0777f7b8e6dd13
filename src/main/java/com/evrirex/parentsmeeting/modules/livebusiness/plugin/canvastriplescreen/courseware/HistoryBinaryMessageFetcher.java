/*
 * Loads earlier whiteboard (graffiti) drawing actions for one channel key and turns each stored
 * binary message into a WXWBAction through a WXTGraffitiEngine. There are three sources: a local
 * file that may first be unzipped, paged IRC requests whose replies come back through
 * onRoomHistoryBinaryMessage, and paged HTTP JSON POSTs. HistoryBinaryMsgFetcherHandler links
 * them. It first serves a page from memory, then tries the cache, then HTTP, and it remembers the
 * last page end per key in a static map. Callers must call setEngine before fetch, because every
 * fetcher decodes with the engine. Each fetcher reports its result through an
 * AbstractBusinessDataCallBack as a Pair of key and action list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware;

import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.entity.BinaryMessageInfo;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.UnzipException;
import com.evrirex.common.graffitdownload.core.GraffitiLog;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史涂鸦数据抓取类,有Http Irc Cached 3中方式
 */
public class HistoryBinaryMessageFetcher {

    private static final String LOG_TAG = "HistoryBinaryMessageFetcher";

    public static final int PAGE_SIZE_DEBUG_DEFAULT = 100;
    public static final int PAGE_SIZE_RELEASE_DEFAULT = 1500;
    /**
     * The default page size depends on the build: 100 actions per request in debug builds and 1500
     * in release builds.
     */
    public static final int PAGE_SIZE_DEFAULT = AppConfig.DEBUG ? PAGE_SIZE_DEBUG_DEFAULT : PAGE_SIZE_RELEASE_DEFAULT;

    /**
     * fetch starts loading and later calls callBack.onDataSucess with a Pair of key and list, or
     * onDataFail. cancel stops later callbacks. Depending on the implementation it returns the
     * partial Pair or null.
     */
    public static interface IHistoryBinaryMessageFetcher<T> {
        void setEngine(WXTGraffitiEngine engine);

        void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack callBack);

        Pair<String, List<T>> cancel();

        /**
         * 处理Irc的历史涂鸦数据
         * @param message
         */
        void onRoomHistoryBinaryMessage(BinaryMessage message);
    }


    /**
     * 缓存的历史涂鸦数据抓取类，从文件中提取数据
     */
    public static class CachedHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {
        /**
         * Holds the actions parsed from the file. It is cleared at the start of each fetch and
         * handed to the callback itself, not as a copy.
         */
        private final List<WXWBAction> mList = new ArrayList<>();
        /**
         * Atomic because cancel may run on another thread while the io-scheduler task is reading.
         */
        private final AtomicBoolean mCanceled = new AtomicBoolean(false);
        private final String mPlanId;
        private final String mKey;
        /**
         * Only actions whose msgId is strictly greater than this value are kept from the file.
         */
        private final long mLastMsgId;
        private final IDataProvider mLogProvider;
        private WXTGraffitiEngine engine;
        private final String fileName;
        private final String zipFileName;
        private final String destPath;

        public CachedHistoryBinaryMsgFetcher(String planId,
                String key,
                long lastMsgId,
                IDataProvider logProvider,
                boolean isHistoryBinaryMsg) {
            mPlanId = planId;
            mKey = key;
            mLastMsgId = lastMsgId;
            mLogProvider = logProvider;
            // The flag only picks which pair of file and zip paths under the plan's download
            // directories is used. Parsing is the same for both.
            if (isHistoryBinaryMsg) {
                fileName = CourseResourceUtil.getHisBinaryMsgFileByKey(mPlanId, mKey);
                zipFileName = CourseResourceUtil.getHisBinaryMsgZipByKey(mPlanId, mKey);
                destPath = CourseResourceUtil.getHisBinaryMsgDownloadDir(mPlanId);
            } else {
                fileName = CourseResourceUtil.getGraffitiFileByKey(mPlanId, mKey);
                zipFileName = CourseResourceUtil.getGraffitiFileZipByKey(mPlanId, mKey);
                destPath = CourseResourceUtil.getGraffitiDownloadDir(mPlanId);
            }
        }


        @Override
        public void onRoomHistoryBinaryMessage(BinaryMessage message) {
            //ignore
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }


        @Override
        public void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack callBack) {
            // startMsgId and pageSize appear only in this log. The whole file is read, and it is
            // filtered by mLastMsgId instead.
            mLogProvider.logToFile(LOG_TAG, "开始拉取缓存的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + startMsgId + " , pageSize : " + pageSize);
            mCanceled.set(false);
            mList.clear();
            // File reading and decoding run on the RxJava io scheduler, so the callback is invoked
            // on that background thread, not on the caller's thread.
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    FileReader fr = null;
                    BufferedReader reader = null;
                    try {
                        try {
                            // A missing extracted file is what triggers unzipping. If the file
                            // already exists, the zip is never touched.
                            fr = new FileReader(fileName);
                        } catch (FileNotFoundException e) {
                            // 解压课件涂鸦历史数据zip文件
                            Exception exception = DownloadUtils.decompressFile(destPath, zipFileName);
                            // A null result from decompressFile counts as success. An
                            // UnzipException ends the fetch at once with status -1. Any other
                            // exception leads to up to four more decompress attempts (i from 0 to
                            // 3) before the file is opened again.
                            if (exception instanceof UnzipException) {
                                // 解压失败
                                callBack.onDataFail(-1, exception.getMessage());
                                mLogProvider.logToFile(LOG_TAG, "拉取缓存的涂鸦历史数据解压失败 ---> key : " + mKey + " , errMsg : " + Log.getStackTraceString(exception));
                                return;
                            }
                            // 解压出错时重试
                            for (int i = 0; exception != null && i <= 3; i++) {
                                exception = DownloadUtils.decompressFile(destPath, zipFileName);
                            }
                            if (exception == null) {
                                mLogProvider.logToFile(LOG_TAG, "拉取缓存的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + mList.size());
                            }
                            // If extraction still did not produce the file, this throws
                            // FileNotFoundException, which the outer catch turns into a failure
                            // callback.
                            fr = new FileReader(fileName);
                        }
                        reader = new BufferedReader(fr);
                        String line;
                        // The file holds one JSON object per line. Its "content" field is Base64
                        // text that the engine decodes into an action under mKey. A line that is
                        // not valid JSON aborts the whole read.
                        while ((line = reader.readLine()) != null) {
                            JSONObject contentJson = new JSONObject(line);
                            String content = contentJson.optString("content"); // 历史消息内容
                            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
                            WXWBAction wxwbAction = engine.actionForData(bytes, mKey);
                            if (wxwbAction != null && wxwbAction.getMsgId() > mLastMsgId) {
                                mList.add(wxwbAction);
                            }
                        }
                        // Cancellation is checked only after the whole file has been read. cancel
                        // does not interrupt reading; it only suppresses the success callback.
                        if (mCanceled.get()) {
                            return;
                        }
                        callBack.onDataSucess(new Pair<>(mKey, mList));
                        mLogProvider.logToFile(LOG_TAG, "拉取缓存的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + mList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLogProvider.logToFile(LOG_TAG, "拉取缓存的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + Log.getStackTraceString(e));
                        // A failure during a canceled fetch is logged but not reported, so a
                        // canceled caller gets no callback at all.
                        if (!mCanceled.get()) {
                            callBack.onDataFail(-1, e.getMessage());
                        }
                    } finally {
                        CloseUtils.closeIO(fr);
                        CloseUtils.closeIO(reader);
                    }
                }
            });
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            mLogProvider.logToFile(LOG_TAG, "取消拉取缓存的涂鸦历史数据 ---> key : " + mKey);
            // Only flips false to true, and any fetch running on the io thread sees it at its next
            // check. Returning null means cached partial results are never handed back.
            mCanceled.compareAndSet(false, true);
            return null;
        }
    }

    /**
     * Sends paged history requests through the IRC controller. The replies arrive asynchronously
     * in onRoomHistoryBinaryMessage, so the owner must forward every IRC history reply to this
     * instance after calling fetch.
     */
    public static class IRCHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {
        private List<WXWBAction> mList = new ArrayList<>();
        private long mLastDbMsgId;
        private String mKey;
        private IircControllerProvider mProvider;
        private AbstractBusinessDataCallBack mResultCallback;
        /**
         * A plain boolean, read in the reply handler and set in cancel and fetch.
         */
        private boolean mCanceled;
        private final IDataProvider mLogProvider;
        private int mPageSize;
        private WXTGraffitiEngine engine;

        public IRCHistoryBinaryMsgFetcher(String key, long lastDbMsgId, IircControllerProvider provider, IDataProvider logProvider) {
            mLastDbMsgId = lastDbMsgId;
            mKey = key;
            mLogProvider = logProvider;
            mProvider = provider;
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }

        @Override
        public void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack callBack) {
            // Page size and callback are kept in fields because the reply handler needs them to
            // decide whether to request another page and where to report.
            mPageSize = pageSize;
            mResultCallback = callBack;
            mCanceled = false;
            // mList gathers actions across all pages of one fetch, so it is reset only here.
            mList.clear();
            mProvider.requestHistoryBinaryMessage(mKey, startMsgId, true, mPageSize);
            mLogProvider.logToFile(LOG_TAG, "开始拉取直播的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + startMsgId + " , pageSize : " + mPageSize);
        }

        @Override
        public void onRoomHistoryBinaryMessage(BinaryMessage historyBinaryMessage) {
            // Replies that arrive after cancel are dropped completely: they are neither decoded
            // nor reported, and no next page is requested.
            if (mCanceled) {
                return;
            }
            try {
                // Code 0 with non-null contents is treated as a successful page. A non-zero code
                // is reported as failure with the server code and info.
                if (historyBinaryMessage != null && historyBinaryMessage.code == 0 && historyBinaryMessage.contents != null) {
                    List<BinaryMessageInfo> list = historyBinaryMessage.contents;
                    for (BinaryMessageInfo msg : list) {
                        WXWBAction wxwbAction = null;
                        try {
                            // A message that fails to decode is logged and skipped, so one bad
                            // message does not fail the page. Note that each message's own key is
                            // passed to the engine here, not mKey.
                            wxwbAction = engine.actionForData(msg.content, msg.key);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + e.getMessage());
                        }
                        if (wxwbAction != null) {
                            mList.add(wxwbAction);
                        }
                    }
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + list.size());
                    // A short page ends paging. For example, with pageSize 1500, a reply of 800
                    // messages finishes with everything collected. A reply of 1500 requests the
                    // next page, starting at the msgId of the last action collected so far. With
                    // pageSize 0 only one request is ever made.
                    if (list.size() < mPageSize || mPageSize == 0) {
                        mResultCallback.onDataSucess(new Pair<>(mKey, mList));
                    } else {
                        WXWBAction wxwbAction = mList.get(mList.size() - 1);
                        mProvider.requestHistoryBinaryMessage(mKey, wxwbAction.getMsgId(), true, mPageSize);
                        mLogProvider.logToFile(LOG_TAG, "开始拉取直播的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + wxwbAction.getMsgId() + " , pageSize : " + mPageSize);
                    }
                } else if (historyBinaryMessage != null) {
                    mResultCallback.onDataFail(historyBinaryMessage.code, historyBinaryMessage.info);
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + historyBinaryMessage.info);
                } else {
                    mResultCallback.onDataFail(-1, "null object");
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : historyBinaryMessage对象为null");
                }
            } catch (Throwable e) {
                // Any Throwable raised while handling a reply, including one thrown by the
                // callback, is reported as failure with status -1.
                mResultCallback.onDataFail(-1, e.getMessage());
                mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + e.getMessage());
            }
        }

        /**
         * Returns the same mList that is being filled, so the caller gets every page received
         * before cancellation.
         */
        public Pair<String, List<WXWBAction>> cancel() {
            mCanceled = true;
            mLogProvider.logToFile(LOG_TAG, "取消拉取直播的涂鸦历史数据 ---> key : " + mKey);
            return new Pair<>(mKey, mList);
        }
    }

    /**
     * Serialized by JsonUtil as the HTTP request body. startMsgId is sent as a string, and order
     * is always set to 0 by doFetch.
     */
    static class HistoryBinaryMsgRequestBean {
        /**
         * key : 数据频道
         * startMsgId : 上次拉取数据id
         * order : 排序方式
         * size : 每次拉取数据量
         */

        public String key;
        public String startMsgId;
        public int order;
        public int size;

        @Override
        public String toString() {
            return "HistoryBinaryMsgRequestBean{" +
                    "key='" + key + '\'' +
                    ", startMsgId='" + startMsgId + '\'' +
                    ", order=" + order +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * 网络的历史涂鸦数据抓取类
     */
    public static class HttpHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {
        private final List<WXWBAction> mList = new ArrayList<>();
        /**
         * Only checked when an HTTP callback arrives. A request already in flight is not aborted
         * by cancel.
         */
        private boolean mCanceled;
        private final String mHttpUrl;
        private final String mKey;
        private final LiveHttpManager mLiveHttpManager;
        private final IDataProvider mLogProvider;
        private WXTGraffitiEngine engine;

        public HttpHistoryBinaryMsgFetcher(LiveHttpManager liveHttpManager, String httpUrl, String key, IDataProvider logProvider) {
            mLiveHttpManager = liveHttpManager;
            mHttpUrl = httpUrl;
            mKey = key;
            mLogProvider = logProvider;
        }

        @Override
        public void onRoomHistoryBinaryMessage(BinaryMessage message) {

        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;

        }

        @Override
        public void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack callBack) {
            // Resetting the flag lets a fetcher that was canceled be reused for a new fetch. mList
            // is cleared because later pages append to it.
            mCanceled = false;
            mList.clear();
            doFetch(startMsgId, pageSize, callBack);
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            mLogProvider.logToFile(LOG_TAG, "取消拉取回放的涂鸦历史数据 ---> key : " + mKey);
            mCanceled = true;
            return new Pair<>(mKey, mList);
        }

        /**
         * Each call sends one page request. On a full page the success handler calls doFetch again
         * with the next start id, so a fetch chains requests until a short or empty page arrives.
         */
        private void doFetch(final long startMsgId, final int size, final AbstractBusinessDataCallBack callBack) {
            final HistoryBinaryMsgRequestBean requestBean = new HistoryBinaryMsgRequestBean();
            requestBean.key = mKey;
            requestBean.startMsgId = String.valueOf(startMsgId);
            requestBean.order = 0;
            requestBean.size = size;
            HttpRequestParams requestParams = new HttpRequestParams();
            // The 30 is passed straight to HttpRequestParams as the write and read timeout for
            // this request.
            requestParams.setWriteAndreadTimeOut(30);
            requestParams.setJson(JsonUtil.toJson(requestBean));
            mLogProvider.logToFile(LOG_TAG, "开始拉取回放的涂鸦历史数据 ---> key : " + requestBean.toString());
            mLiveHttpManager.sendJsonPostDefault(mHttpUrl, requestParams, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mCanceled) {
                        return;
                    }
                    try {
                        // The response body must be a JSON object with a "msgs" array. Each
                        // element's "content" is Base64 binary data for the engine.
                        JSONObject rootJson = (JSONObject) responseEntity.getJsonObject();
                        // The engine decodes each action under the key returned in the response,
                        // while the result Pair still carries mKey.
                        String key = rootJson.optString("key");
                        JSONArray historyBinaryArray = rootJson.optJSONArray("msgs"); //历史消息数组
                        if (historyBinaryArray != null && historyBinaryArray.length() > 0) {
                            for (int i = 0; i < historyBinaryArray.length(); i++) {
                                JSONObject contentJson = historyBinaryArray.optJSONObject(i);
                                if (contentJson != null) {
                                    String content = contentJson.optString("content"); // 历史消息内容
                                    byte[] bytes = Base64.decode(content, Base64.DEFAULT);
                                    WXWBAction wxwbAction = engine.actionForData(bytes, key);
                                    if (wxwbAction != null) {
                                        mList.add(wxwbAction);
                                    }
                                }
                            }
                        }
                        // The logged count is the number of raw messages in the response, which
                        // can be higher than the number of actions the engine accepted.
                        mLogProvider.logToFile(LOG_TAG, "拉取回放的涂鸦历史数据成功 ---> key : " + requestBean.toString() + " , 消息数量 : " + (historyBinaryArray == null ? 0 : historyBinaryArray.length()));
                        // 继续拉取回放的涂鸦历史数据
                        if (size == 0 || historyBinaryArray == null || historyBinaryArray.length() < size) {
                            callBack.onDataSucess(new Pair<>(mKey, mList));
                        } else {
                            WXWBAction wxwbAction = mList.get(mList.size() - 1);
                            doFetch(wxwbAction.getMsgId(), size, callBack);
                        }
                    } catch (Throwable e) {
                        // Parse or decode errors on any page are reported with status 0, and
                        // actions already collected are not delivered.
                        callBack.onDataFail(0, e.getMessage());
                        mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + requestBean.toString() + " , errMsg : " + e.getMessage());
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (mCanceled) {
                        return;
                    }
                    // Uses the three-argument onDataFail so the business code reaches the
                    // callback. HistoryBinaryMsgFetcherHandler routes both overloads into the same
                    // fallback.
                    callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + requestBean.toString() + " , errMsg : " + responseEntity.getErrorMsg());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    if (mCanceled) {
                        return;
                    }
                    // Transport failures are reported with status 0 and the message passed to
                    // onPmFailure.
                    callBack.onDataFail(0, msg);
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + requestBean.toString() + " , errMsg : " + msg);
                }
            });
        }
    }

    /**
     * Fetches graffiti history through a fallback chain: memory, then cache file, then HTTP. Its
     * own onDataFail entry point moves the chain along each time a source fails.
     */
    public static class HistoryBinaryMsgFetcherHandler implements IHistoryBinaryMessageFetcher<WXWBAction> {
        /**
         * Static, so it is shared by every handler instance. It maps a key to the msgId the last
         * successful page ended at, which lets a later handler for the same key serve that page
         * from memory. clearCache empties it.
         */
        private static final Map<String,Long> pageMsgIdMap = new ConcurrentHashMap<>();
        /**
         * Counts failed sources within one fetch. 1 means try the cache, 2 means try HTTP, and 3
         * means give up. It is reset to 0 on success or after giving up.
         */
        private final AtomicInteger hitCount = new AtomicInteger(0);
        private final CachedHistoryBinaryMsgFetcher cacheFetcher;
        private final HttpHistoryBinaryMsgFetcher httpFetcher;
        private WXTGraffitiEngine engine;
        /**
         * The handler's own copy of the last delivered page. It is returned directly when the next
         * fetch starts where that page ended.
         */
        protected final List<WXWBAction> mList = new ArrayList<>();
        private String mKey;
        private String mPlanId;
        private long mLastMsgId;
        private final IDataProvider mLogProvider;


        public HistoryBinaryMsgFetcherHandler(LiveHttpManager liveHttpManager, String httpUrl, String key,
                String planId,
                long lastMsgId,
                IDataProvider logProvider) {
            mKey = key;
            mPlanId = planId;
            mLastMsgId = lastMsgId;
            mLogProvider = logProvider;
            // The cache fetcher is built with isHistoryBinaryMsg false, so it reads the graffiti
            // file and zip paths for this plan. It filters by lastMsgId, not by startMsgId.
            cacheFetcher = new CachedHistoryBinaryMsgFetcher(mPlanId, mKey, mLastMsgId, mLogProvider,false);
            httpFetcher = new HttpHistoryBinaryMsgFetcher(liveHttpManager, httpUrl, key, mLogProvider);
        }

        @Override
        public void onRoomHistoryBinaryMessage(BinaryMessage message) {
            //ignore

        }

        @Override
        public void fetch(final long startMsgId, final int size, AbstractBusinessDataCallBack cb) {
            // The same callback object is passed to the cache and HTTP fetchers, so their failures
            // re-enter handleDataFail and move to the next source.
            AbstractBusinessDataCallBack localCallBack = new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    hitCount.set(0);
                    // Assumes the first callback argument is a Pair whose second item is the list
                    // of actions, which every fetcher in this class provides.
                    Pair<String,List<WXWBAction>> pair = (Pair<String,List<WXWBAction>>) objData[0];
                    List<WXWBAction> list = pair.second;
                    // When the page comes from memory, list is mList itself. Clearing it before
                    // addAll would empty both, so the copy is skipped.
                    if (list != mList) {
                        mList.clear();
                        mList.addAll(list);
                    }
                    // An empty page records startMsgId, so the next fetch with the same start id
                    // is answered from memory instead of hitting the sources again.
                    if (list == null || list.size() == 0) {
                        pageMsgIdMap.put(mKey, startMsgId);
                    } else {
                        // For example, if the page ends with msgId 500, a following fetch(500,
                        // ...) takes the memory branch and returns mList unchanged.
                        pageMsgIdMap.put(mKey, list.get(list.size()-1).getMsgId());
                    }
                    // The caller receives the fetcher's original arguments, which may be the cache
                    // or HTTP fetcher's list rather than the handler's copy in mList.
                    cb.onDataSucess(objData);
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    handleDataFail(errStatus, failMsg);
                }

                private void handleDataFail(int errStatus, String failMsg) {
                    // Removing the entry makes sure a page that failed to load is never served
                    // from memory on a later fetch.
                    pageMsgIdMap.remove(mKey);
                    int currCount = hitCount.incrementAndGet();
                    // Example: the memory miss makes the count 1, so the cache is read. If the
                    // cache fails, the count becomes 2 and HTTP is tried. If HTTP fails, the count
                    // becomes 3, it is reset, and the caller gets HTTP's error.
                    if (currCount == 1) {
                        GraffitiLog.v("cacheFetcher 缓存  currCount = " + currCount);
                        cacheFetcher.fetch(startMsgId, size, this);
                    } else if (currCount == 2) {
                        GraffitiLog.v("httpFetcher  请求网络    currCount = " + currCount);
                        httpFetcher.fetch(startMsgId, size, this);
                    } else {
                        hitCount.set(0);
                        cb.onDataFail(errStatus, failMsg);
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg, int businessFailMsg) {
                    super.onDataFail(errStatus, failMsg, businessFailMsg);
                    handleDataFail(errStatus, failMsg);
                }
            };
            // startMsgId与上一页最后一条消息id一致时直接返回内存中的数据，否则依次从缓存、网络拉取
            Long lastId = pageMsgIdMap.get(mKey);
            // Memory is used only when the stored end id for this key equals startMsgId exactly. A
            // first fetch or any other start id goes down the failure path to the cache fetcher.
            if (lastId == null || lastId.longValue() != startMsgId) {
                GraffitiLog.v("第一次,内存没数据");
                localCallBack.onDataFail(-1, "db no data");
            } else {
                GraffitiLog.v("数据库数据完整");
                localCallBack.onDataSucess(new Pair<>(this.mKey, mList));
            }
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            // Neither child fetcher is canceled here, and no partial result is returned.
            return null;
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
            // The child fetchers get the same engine. Without it they could not decode anything,
            // so this must run before fetch.
            httpFetcher.setEngine(engine);
            cacheFetcher.setEngine(engine);
        }

        /**
         * Clears the page end ids for every key in every handler instance. After this, each
         * handler's next fetch reloads from the cache or HTTP.
         */
        public static void clearCache(){
            pageMsgIdMap.clear();
        }
    }
}
